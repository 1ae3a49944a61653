/*
 * Spring component implementing OperationDmn over OperationRepo, whose JPQL count backs the check
 * that operation names are unique.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.authorization.impl.jpa.OperationEntity;
import com.melnelor.dasc.authorization.impl.jpa.OperationRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationDmnImpl extends GenericDmnImpl<OperationEntity, Integer>
        implements OperationDmn {

    @Autowired
    OperationRepo operationRepo;

    @Override
    public String getEntityName() {
        return "操作";
    }

    @Override
    public GuidCrudRepository<OperationEntity, Integer> getRepository() {
        return operationRepo;
    }

    @Override
    public int countByNameAndGuidNot(String name, String guid) {
        // A null guid counts every operation with the name. Passing the operation's own guid
        // leaves it out, so updating it under its own name counts 0.
        return operationRepo.countByNameAndGuidNot(name, guid);
    }
}
