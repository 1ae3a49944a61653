package com.melnelor.bdf.springboot.domain.springdata;

import java.util.List;

/**
 * Stand-in for the maker's library (not served by any registry): a domain service over entities
 * that carry a String guid.
 */
public interface GenericDmn<T, ID> {

    String getEntityName();

    T getByGuid(String guid);

    T loadByGuid(String guid);

    T save(T entity);

    void deleteByGuid(String guid);

    List<?> findAll();
}
