/*
 * Domain contract for orgs, adding lookups that filter by a list of guids and a list of org types.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;

import java.util.List;

public interface OrgDmn extends GenericDmn<OrgEntity, Integer> {

    /**
     * Returns the orgs whose guid is in orgGuids and whose type is in orgTypes.
     */
    List<OrgEntity> getOrgByGuids(List<String> orgGuids, List<Integer> orgTypes);

    /**
     * The orgs of those types outside orgGuids.
     */
    List<OrgEntity> getOrgByGuidsNot(List<String> orgGuids, List<Integer> orgTypes);
}
