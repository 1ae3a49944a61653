package com.melnelor.dcc.security.auth.api;

import lombok.Data;

/**
 * Stand-in for the maker's library (not served by any registry): the audit record of the action
 * under way.
 */
@Data
public class CurrentAction {
    private String resourceName;
    private String result;
}
