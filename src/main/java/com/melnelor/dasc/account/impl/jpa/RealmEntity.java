/*
 * JPA entity for a realm: a generated id, a guid and a name.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;

@Data
@Entity
public class RealmEntity {
    @Id
    @GeneratedValue
    private Integer id;
    private String guid;
    private String name;
}
