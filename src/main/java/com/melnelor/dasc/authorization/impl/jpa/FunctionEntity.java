package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.dcc.security.api.authorization.Function;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;

/**
 * A function of an app's menu tree. treeCode holds three digits a level, below the parent's code.
 * A function whose enabled flag has no value counts as enabled.
 */
@Data
@Entity
public class FunctionEntity implements Function {
    @Id
    @GeneratedValue
    private Integer id;
    private String guid;
    private String appGuid;
    private Integer mutexType;
    private Integer internalType;
    private String name;
    private String parentGuid;
    private Integer priority;
    private String remark;
    private Integer resourceType;
    private Integer sortNo;
    private String treeCode;
    private String url;
    private Boolean needLog;
    private Boolean readOnly;
    private Boolean enabled;
}
