/*
 * Repository for roles, with a derived count of the roles of one realm.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface RoleRepo extends GuidCrudRepository<RoleEntity, Integer> {

    int countByRealmGuid(String realmGuid);
}
