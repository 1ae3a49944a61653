/*
 * Repository for realms. Its JPQL count skips the guid test when ?2 is null, so a null guid counts
 * every realm with the name.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import org.springframework.data.jpa.repository.Query;

public interface RealmRepo extends GuidCrudRepository<RealmEntity, Integer> {

    @Query("select count(e) from RealmEntity e where e.name = ?1 and (?2 is null or e.guid <> ?2)")
    int countByNameAndGuidNot(String name, String guid);
}
