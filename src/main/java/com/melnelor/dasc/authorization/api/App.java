package com.melnelor.dasc.authorization.api;

/**
 * An app. Its name is unique among apps.
 */
public interface App {

    String getGuid();

    String getName();

    String getRealmGuid();

    String getRemark();

    Integer getSortNo();
}
