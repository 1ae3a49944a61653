/*
 * JPA entity for one field rule: the entity name it applies to, a bean property path, and a
 * regular expression that the whole value must match.
 */
package com.melnelor.dasc.fieldValidate.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;

@Data
@Entity
public class FieldValidateDefinitionEntity {
    @Id
    @GeneratedValue
    private Integer id;
    private String guid;
    private String entityName;
    private String propertyName;
    private String regex;
}
