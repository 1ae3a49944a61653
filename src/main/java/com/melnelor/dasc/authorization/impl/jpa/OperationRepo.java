/*
 * Repository for operations, with a JPQL name count that skips the guid test when ?2 is null.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import org.springframework.data.jpa.repository.Query;

public interface OperationRepo extends GuidCrudRepository<OperationEntity, Integer> {

    @Query("select count(e) from OperationEntity e where e.name = ?1 and (?2 is null or e.guid <> ?2)")
    int countByNameAndGuidNot(String name, String guid);
}
