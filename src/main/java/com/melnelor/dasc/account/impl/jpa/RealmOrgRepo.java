/*
 * Repository for realm-org links; findOrgGuidByRealmGuid is a JPQL projection that returns only
 * org guids.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface RealmOrgRepo extends GuidCrudRepository<RealmOrgEntity, Integer> {

    @Query("select e.orgGuid from RealmOrgEntity e where e.realmGuid = ?1")
    List<String> findOrgGuidByRealmGuid(String realmGuid);

    int countByRealmGuid(String realmGuid);
}
