package com.melnelor.dcc.security.api.authorization;

import lombok.Data;

/** Stand-in for the maker's library (not served by any registry): a function as callers pass it. */
@Data
public class FunctionDTO implements Function {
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
