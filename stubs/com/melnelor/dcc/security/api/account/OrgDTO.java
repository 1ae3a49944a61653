package com.melnelor.dcc.security.api.account;

import lombok.Data;

/** Stand-in for the maker's library (not served by any registry): an org. */
@Data
public class OrgDTO {
    private String guid;
    private String name;
    private Integer orgType;
}
