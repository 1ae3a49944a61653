package com.melnelor.bdf.springboot.dao.springdata;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the maker's library (not served by any registry): the Spring Data base of the
 * repositories, whose entities also carry a String guid.
 */
@NoRepositoryBean
public interface GuidCrudRepository<T, ID> extends CrudRepository<T, ID> {

    T findByGuid(String guid);

    @Transactional
    void deleteByGuid(String guid);
}
