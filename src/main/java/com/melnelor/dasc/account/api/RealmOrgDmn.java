package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RealmOrgEntity;

import java.util.List;

public interface RealmOrgDmn extends GenericDmn<RealmOrgEntity, Integer> {

    /**
     * The guids of the orgs linked to the realm.
     */
    List<String> getOrgGuidByOrgGuidByRealmGuid(String realmGuid);

    int countByRealmGuid(String realmGuid);
}
