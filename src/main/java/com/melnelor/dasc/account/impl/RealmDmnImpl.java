/*
 * Spring component implementing RealmDmn over RealmRepo, whose JPQL count backs the check that
 * realm names are unique.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.account.impl.jpa.RealmRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealmDmnImpl extends GenericDmnImpl<RealmEntity, Integer>
        implements RealmDmn {

    @Autowired
    RealmRepo realmRepo;

    @Override
    public String getEntityName() {
        return "域";
    }

    @Override
    public GuidCrudRepository<RealmEntity, Integer> getRepository() {
        return realmRepo;
    }

    @Override
    public int countByNameAndGuidNot(String name, String guid) {
        // A null guid counts every realm with the name. Passing the realm's own guid leaves that
        // realm out, so saving it again under its own name counts 0.
        return realmRepo.countByNameAndGuidNot(name, guid);
    }
}
