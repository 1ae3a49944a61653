/*
 * Implements FunctionDmn over FunctionRepo, treating the functions as a tree encoded in treeCode
 * strings, where code length stands for depth. Most reads fetch by tree-code prefix or by app,
 * then narrow the results in memory by code length, enabled flag or app guid. reGenTreeCode
 * rebuilds every code from parentGuid and sortNo, and other writes go through the base class's
 * save and deleteByGuid.
 */
package com.melnelor.dasc.authorization.impl;

import com.alibaba.fastjson.JSON;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dasc.authorization.impl.jpa.FunctionRepo;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * Domain service for functions. A status is a bitmask of the functions to take: 1 the enabled, 2
 * the disabled.
 */
@Component
public class FunctionDmnImpl extends GenericDmnImpl<FunctionEntity, Integer>
        implements FunctionDmn {

    @Autowired
    FunctionRepo functionRepo;

    @Override
    public String getEntityName() {
        return "功能";
    }

    @Override
    public GuidCrudRepository<FunctionEntity, Integer> getRepository() {
        return functionRepo;
    }

    @Override
    public Page<FunctionDTO> pageAll(Integer pageNo, Integer pageSize) {
        // PageRequest pages start at 0, so pageNo 1 is the first page. pageNo 0 gives index -1,
        // and pageSize below 1 is also invalid; PageRequest.of rejects both with
        // IllegalArgumentException. Ordering by the fixed-width codes lists each parent before its
        // subtree.
        return functionRepo.findAllBy(PageRequest.of(pageNo - 1, pageSize, Sort.by("treeCode")))
                .map(function -> BeanHelper.copyProperties(function, FunctionDTO.class));
    }

    @Override
    public String prepare() {
        return JSON.toJSONString(functionRepo.findAllByOrderByTreeCode());
    }

    @Override
    public void reGenTreeCode() {
        // Groups all functions by parent guid, each group in sortNo order. A null parent maps to
        // "", the key the recursion starts from.
        reGenTreeCode(functionRepo.findAllByOrderBySortNo().stream()
                .collect(Collectors.groupingBy(function -> StringUtils.defaultString(function.getParentGuid()))), "", "");
    }

    /**
     * Numbers the children of parentGuid 001, 002 and so on in list order, appends each number to
     * the parent's code, then descends using that new code. Example: top-level functions with
     * sortNo 1 and 2 get 001 and 002, and the two children of 001 get 001001 and 001002. Functions
     * not reachable from a top-level entry keep their old code.
     */
    private void reGenTreeCode(Map<String, List<FunctionEntity>> children, String parentGuid, String parentTreeCode) {
        int num = 0;
        for (FunctionEntity function : children.getOrDefault(parentGuid, Collections.emptyList())) {
            function.setTreeCode(parentTreeCode + String.format("%03d", ++num));
            save(function);
            reGenTreeCode(children, function.getGuid(), function.getTreeCode());
        }
    }

    @Override
    public int countByNameAndGuidNot(String name, String guid) {
        return functionRepo.countByNameAndGuidNot(name, guid);
    }

    @Override
    public List<Function> getChildren(String treeCode, int status, String... root) {
        List<String> appGuids = Arrays.stream(root).filter(Objects::nonNull).collect(Collectors.toList());
        // The prefix also matches the node itself, which the length test drops. Example: treeCode
        // 001 with status 2 keeps a disabled 001001, because 2 & 2 != 0, and drops an enabled
        // 001002, because 2 & 1 == 0.
        return functionRepo.findByTreeCodeStartingWithOrderByTreeCode(treeCode).stream()
                .filter(function -> function.getTreeCode().length() > treeCode.length())
                .filter(function -> (status & (isEnabled(function) ? 1 : 2)) != 0)
                .filter(function -> appGuids.isEmpty() || appGuids.contains(function.getAppGuid()))
                .collect(Collectors.toList());
    }

    @Override
    public List<Function> getChildren(String parentGuid, int childrenLevel, boolean containSelf, String appGuid) {
        String parentTreeCode = StringUtils.isBlank(parentGuid) ? "" : loadByGuid(parentGuid).getTreeCode();
        // Each level adds three characters. Example: parent 001, level 2, without self gives
        // lengths 6 to 9, covering children and grandchildren; with self the range starts at 3.
        // Level 0 without self gives 6 > 3, so the result is empty.
        int shortest = parentTreeCode.length() + (containSelf ? 0 : 3);
        int longest = parentTreeCode.length() + 3 * childrenLevel;
        return functionRepo.findByTreeCodeStartingWithOrderByTreeCode(parentTreeCode).stream()
                .filter(function -> function.getTreeCode().length() >= shortest && function.getTreeCode().length() <= longest)
                .filter(function -> StringUtils.isBlank(appGuid) || appGuid.equals(function.getAppGuid()))
                .collect(Collectors.toList());
    }

    @Override
    public String getMaxChildTreeCode(String parentCode, int parentCodeLength, int treeCodeNumSize) {
        // Example: prefix 001 with parentCodeLength 3 and treeCodeNumSize 3 over children 001001
        // and 001002 gives 001002. With no child, the JPQL max is null.
        return functionRepo.findMaxTreeCode(parentCode, parentCodeLength + treeCodeNumSize);
    }

    @Override
    public Function getByUrl(String url) {
        return functionRepo.findFirstByUrl(url);
    }

    @Override
    public List<Function> getByAppGuid(String appGuid) {
        return getByAppGuid(appGuid, false);
    }

    @Override
    public List<Function> getByAppGuidIn(List<String> appGuids) {
        return functionRepo.findByAppGuidInOrderByTreeCode(appGuids);
    }

    @Override
    public List<Function> getFunctionWithoutApp() {
        // The derived query matches a null appGuid or one equal to the argument, so passing ""
        // takes both unset forms.
        return functionRepo.findByAppGuidIsNullOrAppGuidOrderByTreeCode("");
    }

    @Override
    public int countByAppGuid(String appGuid) {
        return functionRepo.countByAppGuid(appGuid);
    }

    @Override
    public Function modify(FunctionEntity functionEntity) {
        return save(functionEntity);
    }

    @Override
    public void delete(List<String> guids) {
        guids.forEach(this::deleteByGuid);
    }

    @Override
    public void delete(String guid) {
        deleteByGuid(guid);
    }

    @Override
    public List<Function> getByGuidInAndAppGuid(List<String> guids, String appGuid) {
        return functionRepo.findByGuidInAndAppGuidOrderByTreeCode(guids, appGuid);
    }

    @Override
    public List<Function> search(String keyword) {
        return functionRepo.findByNameContainingOrUrlContainingOrderByTreeCode(keyword, keyword);
    }

    @Override
    public List<Function> getByPrefixes(Collection<String> prefix) {
        // Loads the whole table. An empty prefix collection returns nothing, and a prefix of ""
        // returns everything.
        return functionRepo.findAllByOrderByTreeCode().stream()
                .filter(function -> prefix.stream().anyMatch(function.getTreeCode()::startsWith))
                .collect(Collectors.toList());
    }

    @Override
    public List<Function> getByAppGuid(String appGuid, boolean onlyEnabled) {
        return functionRepo.findByAppGuidOrderByTreeCode(appGuid).stream()
                .filter(function -> !onlyEnabled || isEnabled(function))
                .collect(Collectors.toList());
    }

    private static boolean isEnabled(FunctionEntity function) {
        // Only an explicit FALSE disables, because Boolean.FALSE.equals(null) is false.
        return !Boolean.FALSE.equals(function.getEnabled());
    }
}
