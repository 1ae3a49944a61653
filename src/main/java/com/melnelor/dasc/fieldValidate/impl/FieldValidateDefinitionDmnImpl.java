/*
 * Spring component backing FieldValidateDefinitionDmn. Rules are rows in
 * FieldValidateDefinitionRepo, and validate applies every rule stored for an entity name to one
 * bean, throwing at the first value that does not match.
 */
package com.melnelor.dasc.fieldValidate.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionRepo;

import java.util.Objects;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldValidateDefinitionDmnImpl extends GenericDmnImpl<FieldValidateDefinitionEntity, Integer>
        implements FieldValidateDefinitionDmn {

    @Autowired
    FieldValidateDefinitionRepo fieldValidateDefinitionRepo;

    @Override
    public String getEntityName() {
        return "字段校验规则";
    }

    @Override
    public GuidCrudRepository<FieldValidateDefinitionEntity, Integer> getRepository() {
        return fieldValidateDefinitionRepo;
    }

    @Override
    public void validate(Object bean, String entityName) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        // Rules run in the order the repository returns them; if the name has no rules, nothing is
        // checked.
        for (FieldValidateDefinitionEntity rule : fieldValidateDefinitionRepo.findByEntityName(entityName)) {
            // BeanWrapper reads the named property, nested paths included; a property the bean
            // does not have makes it throw.
            String value = Objects.toString(wrapper.getPropertyValue(rule.getPropertyName()), "");
            // matches needs the whole string to match: the value 123 fails [^0-9]+, and "" fails
            // .{2,}. A malformed regex throws PatternSyntaxException.
            if (!value.matches(rule.getRegex())) {
                throw new BusinessException("{0}的属性[{1}]的值[{2}]不符合校验规则。", entityName,
                        rule.getPropertyName(), value);
            }
        }
    }
}
