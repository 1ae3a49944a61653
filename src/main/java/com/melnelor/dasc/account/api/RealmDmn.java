package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;

public interface RealmDmn extends GenericDmn<RealmEntity, Integer> {

    /**
     * The realms of that name other than guid; with a null guid, every one of that name.
     */
    int countByNameAndGuidNot(String name, String guid);
}
