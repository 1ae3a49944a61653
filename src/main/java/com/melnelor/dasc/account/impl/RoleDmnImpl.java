/*
 * Spring component implementing RoleDmn over RoleRepo; its one query of its own counts the roles
 * of a realm.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleDmnImpl extends GenericDmnImpl<RoleEntity, Integer>
        implements RoleDmn {

    @Autowired
    RoleRepo roleRepo;

    @Override
    public String getEntityName() {
        return "角色";
    }

    @Override
    public GuidCrudRepository<RoleEntity, Integer> getRepository() {
        return roleRepo;
    }

    @Override
    public int countByRealmGuid(String realmGuid) {
        // Derived count on realmGuid; it is zero when no role names the realm.
        return roleRepo.countByRealmGuid(realmGuid);
    }
}
