/*
 * Spring Data repository for functions: derived queries by tree-code prefix, app, url, name and
 * sort order, plus JPQL queries for the name count and the largest child code.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.authorization.Function;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

public interface FunctionRepo extends GuidCrudRepository<FunctionEntity, Integer> {

    @Query("select count(e) from FunctionEntity e where e.name = ?1 and (?2 is null or e.guid <> ?2)")
    int countByNameAndGuidNot(String name, String guid);

    /**
     * Example: prefix 001 with length 6 over the codes 001, 001001 and 001002 gives 001002; when
     * nothing matches, the result is null.
     */
    @Query("select max(e.treeCode) from FunctionEntity e where e.treeCode like concat(?1, '%') and length(e.treeCode) = ?2")
    String findMaxTreeCode(String prefix, int length);

    int countByAppGuid(String appGuid);

    FunctionEntity findFirstByUrl(String url);

    List<FunctionEntity> findByTreeCodeStartingWithOrderByTreeCode(String prefix);

    List<FunctionEntity> findByAppGuidOrderByTreeCode(String appGuid);

    List<FunctionEntity> findAllByOrderBySortNo();

    List<Function> findAllByOrderByTreeCode();

    Page<FunctionEntity> findAllBy(Pageable pageable);

    List<Function> findByAppGuidInOrderByTreeCode(List<String> appGuids);

    /**
     * Derived as appGuid is null or appGuid equals the argument; FunctionDmnImpl passes "" to take
     * both.
     */
    List<Function> findByAppGuidIsNullOrAppGuidOrderByTreeCode(String appGuid);

    List<Function> findByGuidInAndAppGuidOrderByTreeCode(List<String> guids, String appGuid);

    List<Function> findByNameContainingOrUrlContainingOrderByTreeCode(String name, String url);
}
