package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.OperationEntity;

public interface OperationDmn extends GenericDmn<OperationEntity, Integer> {

    /**
     * The operations of that name other than guid; with a null guid, every one of that name.
     */
    int countByNameAndGuidNot(String name, String guid);
}
