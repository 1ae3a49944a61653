/*
 * Spring component implementing RealmOrgDmn over RealmOrgRepo, for the link rows that tie realms
 * to orgs.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.impl.jpa.RealmOrgEntity;
import com.melnelor.dasc.account.impl.jpa.RealmOrgRepo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealmOrgDmnImpl extends GenericDmnImpl<RealmOrgEntity, Integer>
        implements RealmOrgDmn {

    @Autowired
    RealmOrgRepo realmOrgRepo;

    @Override
    public String getEntityName() {
        return "域机构关联";
    }

    @Override
    public GuidCrudRepository<RealmOrgEntity, Integer> getRepository() {
        return realmOrgRepo;
    }

    @Override
    public List<String> getOrgGuidByOrgGuidByRealmGuid(String realmGuid) {
        // Returns only the orgGuid column of the realm's links, one entry per row, so an org
        // linked twice appears twice.
        return realmOrgRepo.findOrgGuidByRealmGuid(realmGuid);
    }

    @Override
    public int countByRealmGuid(String realmGuid) {
        // Derived count on realmGuid; it is zero when no link names the realm.
        return realmOrgRepo.countByRealmGuid(realmGuid);
    }
}
