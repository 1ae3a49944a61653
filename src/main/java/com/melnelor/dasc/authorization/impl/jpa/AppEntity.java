/*
 * JPA entity for an app. Implementing App lets AppRepo and AppDmn return entities wherever App is
 * expected.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.dasc.authorization.api.App;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;

@Data
@Entity
public class AppEntity implements App {
    @Id
    @GeneratedValue
    private Integer id;
    private String guid;
    private String name;
    private String realmGuid;
    private String remark;
    private Integer sortNo;
}
