package com.melnelor.dcc.security.api.authorization;

/**
 * Stand-in for the maker's library (not served by any registry): a function of the menu tree,
 * with the accessors that the module calls.
 */
public interface Function {

    String getGuid();

    String getName();

    String getAppGuid();

    void setAppGuid(String appGuid);

    String getParentGuid();

    String getUrl();

    void setUrl(String url);

    String getTreeCode();

    void setTreeCode(String treeCode);
}
