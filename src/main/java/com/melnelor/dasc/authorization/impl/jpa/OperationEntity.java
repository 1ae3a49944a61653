/*
 * JPA entity for an operation. The tests accept masks 1, 4 and 8 but refuse a null mask and 6,
 * which is binary 110.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;

@Data
@Entity
public class OperationEntity {
    @Id
    @GeneratedValue
    private Integer id;
    private String guid;
    private String name;
    private Long mask;
}
