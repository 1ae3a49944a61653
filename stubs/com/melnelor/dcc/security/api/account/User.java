package com.melnelor.dcc.security.api.account;

/** Stand-in for the maker's library (not served by any registry): a plain declaration that AceSvc names. */
public interface User {
}
