/*
 * Lombok data holder implementing App, used to pass app fields into AppDmn.
 */
package com.melnelor.dasc.authorization.api;

import lombok.Data;

@Data
public class AppDTO implements App {
    private String guid;
    private String name;
    private String realmGuid;
    private String remark;
    private Integer sortNo;
}
