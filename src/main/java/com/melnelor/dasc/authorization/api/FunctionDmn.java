/*
 * Declares the operations on function records, stored as FunctionEntity and keyed by Integer, on
 * top of the generic CRUD contract it extends. They cover paged DTO listing, name checks,
 * tree-code handling and child lookup by tree code or parent guid. Lookups by url, app guid, guid
 * list, keyword or prefix return Function objects.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

public interface FunctionDmn extends GenericDmn<FunctionEntity, Integer> {

    Page<FunctionDTO> pageAll(Integer pageNo, Integer pageSize);

    String prepare();

    void reGenTreeCode();

    /**
     * Taking a guid alongside the name lets a caller count name matches while excluding one
     * record, as AppDmnImpl does for apps when an existing record is updated.
     */
    int countByNameAndGuidNot(String name, String guid);

    /**
     * root is varargs, so callers may pass no root or several. The int here is a status, whereas
     * the overload below takes a level.
     */
    List<Function> getChildren(String treeCode, int status, String... root);

    List<Function> getChildren(String parentGuid, int childrenLevel, boolean containSelf, String appGuid);

    /**
     * The parent code, its length and the digit width of a child segment together define the range
     * of codes to search.
     */
    String getMaxChildTreeCode(String parentCode, int parentCodeLength, int treeCodeNumSize);

    Function getByUrl(String url);

    List<Function> getByAppGuid(String appGuid);

    List<Function> getByAppGuidIn(List<String> appGuids);

    List<Function> getFunctionWithoutApp();

    int countByAppGuid(String appGuid);

    Function modify(FunctionEntity functionEntity);

    /**
     * Deletion comes in two forms: a batch of guids or a single guid.
     */
    void delete(List<String> guids);

    void delete(String guid);

    List<Function> getByGuidInAndAppGuid(List<String> guids, String appGuid);

    List<Function> search(String keyword);

    List<Function> getByPrefixes(Collection<String> prefix);

    /**
     * Unlike the one-argument getByAppGuid, this form takes an onlyEnabled flag.
     */
    List<Function> getByAppGuid(String appGuid, boolean onlyEnabled);


}
