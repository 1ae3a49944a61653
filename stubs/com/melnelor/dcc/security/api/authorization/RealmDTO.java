package com.melnelor.dcc.security.api.authorization;

import lombok.Data;

/** Stand-in for the maker's library (not served by any registry): a realm. */
@Data
public class RealmDTO {
    private String guid;
    private String name;
}
