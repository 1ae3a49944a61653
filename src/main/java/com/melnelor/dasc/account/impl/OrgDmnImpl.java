/*
 * Spring component implementing OrgDmn over OrgRepo, which getRepository hands to the generic
 * base. Both guid lookups are single derived queries on that same repository.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrgDmnImpl extends GenericDmnImpl<OrgEntity, Integer>
        implements OrgDmn {

    @Autowired
    OrgRepo orgRepo;

    @Override
    public String getEntityName() {
        return "机构";
    }

    @Override
    public GuidCrudRepository<OrgEntity, Integer> getRepository() {
        return orgRepo;
    }

    @Override
    public List<OrgEntity> getOrgByGuids(List<String> orgGuids, List<Integer> orgTypes) {
        return orgRepo.findByGuidInAndOrgTypeIn(orgGuids, orgTypes);
    }

    /**
     * orgGuids must not be null, because isEmpty is called on it. Example: with guids [a] and
     * types [1], the result is every type-1 org except a.
     */
    @Override
    public List<OrgEntity> getOrgByGuidsNot(List<String> orgGuids, List<Integer> orgTypes) {
        // An empty "not in" list matches no row here, so a realm with no org yet takes every org.
        return orgGuids.isEmpty() ? orgRepo.findByOrgTypeIn(orgTypes) : orgRepo.findByGuidNotInAndOrgTypeIn(orgGuids, orgTypes);
    }
}
