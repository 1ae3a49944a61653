package com.melnelor.dasc.fieldValidate.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;

/**
 * Keeps the field rules: each names an entity name, a property and a regular expression.
 */
public interface FieldValidateDefinitionDmn extends GenericDmn<FieldValidateDefinitionEntity, Integer> {

    /**
     * Checks the bean against every rule of entityName. A null property is read as "".
     */
    void validate(Object bean, String entityName);
}
