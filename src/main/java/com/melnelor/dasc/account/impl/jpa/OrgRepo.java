/*
 * Derived queries on org guid and type. findByOrgTypeIn serves the case of an empty exclusion
 * list.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

public interface OrgRepo extends GuidCrudRepository<OrgEntity, Integer> {

    List<OrgEntity> findByGuidInAndOrgTypeIn(List<String> guids, List<Integer> orgTypes);

    List<OrgEntity> findByOrgTypeIn(List<Integer> orgTypes);

    List<OrgEntity> findByGuidNotInAndOrgTypeIn(List<String> guids, List<Integer> orgTypes);
}
