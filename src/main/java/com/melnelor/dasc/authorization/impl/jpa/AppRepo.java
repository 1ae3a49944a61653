/*
 * Repository for apps. countByName and countByNameAndGuidNot are derived counts, and findAll(Sort)
 * returns rows typed as App.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dasc.authorization.api.App;

import java.util.List;

import org.springframework.data.domain.Sort;

public interface AppRepo extends GuidCrudRepository<AppEntity, Integer> {

    int countByName(String name);

    int countByNameAndGuidNot(String name, String guid);

    List<App> findAll(Sort sort);
}
