package com.melnelor.dcc.security.api.authorization;

import lombok.Data;

/** Stand-in for the maker's library (not served by any registry): an operation and its bit mask. */
@Data
public class OperationDTO {
    private String guid;
    private String name;
    private Long mask;
}
