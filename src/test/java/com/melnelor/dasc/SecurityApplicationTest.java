/*
 * Spring Boot integration tests that drive AuthroizationService and the domain services through
 * the real repositories, starting every test from empty tables. Each test builds its data with
 * small helpers that call the public services. It then checks stored state, tree codes, audit
 * texts written into CurrentAction, and refusals. A refusal must be a BusinessException whose
 * message contains the expected fragment; any other exception ends the test as an error.
 */
package com.melnelor.dasc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.RealmOrgEntity;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.authorization.api.App;
import com.melnelor.dasc.authorization.api.AppDTO;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.api.AuthroizationService;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.OperationDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.repository.CrudRepository;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(SpringRunner.class)
@SpringBootTest
public class SecurityApplicationTest {

    @Autowired
    AuthroizationService service;
    @Autowired
    AppDmn appDmn;
    @Autowired
    FunctionDmn functionDmn;
    @Autowired
    OperationDmn operationDmn;
    @Autowired
    RealmDmn realmDmn;
    @Autowired
    RealmOrgDmn realmOrgDmn;
    @Autowired
    OrgDmn orgDmn;
    @Autowired
    RoleDmn roleDmn;
    @Autowired
    FieldValidateDefinitionDmn fieldValidateDefinitionDmn;
    /**
     * Every Spring Data repository bean, so clean reaches each table without naming them.
     */
    @Autowired
    List<CrudRepository<?, ?>> repositories;

    @Before
    public void clean() {
        // Runs before every test, so no test depends on rows left by another or on the run order.
        repositories.forEach(CrudRepository::deleteAll);
    }

    @Test
    public void appsAreAddedModifiedAndListedWithAuditTexts() {
        AppDTO app = new AppDTO();
        app.setName("人事");
        app.setRemark("旧");
        app.setSortNo(2);
        CurrentAction action = new CurrentAction();
        // The returned guid is copied back so the later modify calls target the stored app.
        app.setGuid(appDmn.add(app, action).getGuid());
        // Properties appear as name, remark, sortNo, which is alphabetical by property name, and
        // unset ones are left out.
        assertEquals("[人事],详细信息[名称:人事,备注:旧,排序号:2]", action.getResult());
        addApp("财务", 1);
        assertRefused("[name=人事],因为已经存在同名的App", () -> addApp("人事", 3));
        app.setName("薪酬");
        app.setRemark(null);
        appDmn.modify(app, action);
        // Only changed properties are listed, the brackets hold the old name, and a cleared value
        // prints as null.
        assertEquals("[人事]详细信息[名称:人事->薪酬,备注:旧->null]", action.getResult());
        app.setName("财务");
        // modify refuses a name that another app holds, with a different message from add.
        assertRefused("[name=财务],因为存在同名的App", () -> appDmn.modify(app, action));
        // Apps are listed by sortNo, 财务 with 1 before 薪酬 with 2; the refused rename was not
        // stored.
        assertEquals("财务,薪酬", appDmn.findAll().stream().map(App::getName).collect(Collectors.joining(",")));
    }

    @Test
    public void appsAreDeletedOnlyWithoutFunctions() {
        App first = addApp("甲", 1), second = addApp("乙", 2), used = addApp("丙", 3);
        addFunction("菜单", used.getGuid(), null);
        assertRefused("这个应用存在功能",
                () -> service.deleteAppByGuids(Arrays.asList(first.getGuid(), used.getGuid()), new CurrentAction()));
        // All three apps remain, so the unused app in the refused batch was not deleted either.
        assertEquals(3, appDmn.findAll().size());
        CurrentAction action = new CurrentAction();
        service.deleteAppByGuids(Arrays.asList(first.getGuid(), second.getGuid()), action);
        // One entry per deleted app, in the order of the guid list.
        assertEquals("应用名称[甲],应用名称[乙]", action.getResult());
        assertEquals(1, appDmn.findAll().size());
    }

    @Test
    public void fieldRulesRefuseWhatBreaksThem() {
        Function moved = addFunction("甲", null, null), child = addFunction("甲一", null, moved.getGuid());
        FunctionDTO change = BeanHelper.copyProperties(moved, FunctionDTO.class);
        change.setParentGuid(addFunction("乙", null, null).getGuid());
        // The rules are stored after the three functions exist, so those functions were added
        // unchecked.
        rule("应用", "name", "[^0-9]+");
        rule("域", "name", ".{2,}");
        // The whole value must match, and every character of 123 is a digit.
        assertRefused("应用的属性[name]的值[123]不符合校验规则。", () -> addApp("123", 1));
        // The new realm's null name is read as "", which fails .{2,}.
        assertRefused("域的属性[name]的值[]不符合校验规则。", () -> service.saveRealm(new RealmDTO()));
        rule("功能", "url", "/.*");
        assertRefused("功能的属性[url]的值[]不符合校验规则。", () -> addFunction("菜单", null, null));
        // Refused because the moved function's url is also empty.
        assertRefused("功能的属性[url]的值[]不符合校验规则。", () -> service.modifyFunction(change));
        // The refused move left the child's code unchanged.
        assertEquals("001001", functionDmn.loadByGuid(child.getGuid()).getTreeCode());
        // The refused adds stored nothing: no app, no realm, and only the three functions made
        // before the rules.
        assertTrue(appDmn.findAll().isEmpty() && realmDmn.findAll().isEmpty() && functionDmn.findAll().size() == 3);
        // A name without digits passes the 应用 rule.
        addApp("人事", 1);
    }

    @Test
    public void realmsAreSavedWithAuditTextsAndUniqueNames() {
        CurrentAction action = new CurrentAction();
        // A null guid creates the realm; the audit text shows the new guid and the name.
        RealmDTO east = service.saveRealm(realm(null, "华东"), action);
        assertEquals("[华东]:标识[" + east.getGuid() + "],名称:华东", action.getResult());
        // Refused because, with a null guid, the uniqueness count includes every realm of that
        // name.
        assertRefused("名称为华东的域已经存在", () -> service.saveRealm(realm(null, "华东")));
        service.saveRealm(realm(east.getGuid(), "华南"), action);
        // The brackets keep the old name, and the change is written as old->new.
        assertEquals("[华东]:标识[" + east.getGuid() + "],名称:华东->华南", action.getResult());
        service.saveRealm(realm(east.getGuid(), "华南"));
        // Saving the realm's own name again passed, and the total stays 1, so a save with a guid
        // updates the existing realm.
        assertEquals(1, realmDmn.findAll().size());
    }

    @Test
    public void orgsOfARealmAndOrgsLeftToLink() {
        String realmGuid = service.saveRealm(realm(null, "华东")).getGuid();
        // Only 总部 is linked; 分部 has the same type, and 部门 has type 2.
        link(realmGuid, org("总部", 1));
        org("分部", 1);
        org("部门", 2);
        assertEquals("[总部]", orgNames(service.getOrgsByRealm(realmGuid, 1)));
        // Type 2 is left out, so only the unlinked type-1 org is offered.
        assertEquals("[分部]", orgNames(service.getOrgsByRealmPrepare(realmGuid, 1)));
        String emptyRealmGuid = service.saveRealm(realm(null, "华南")).getGuid();
        // A realm with no links is offered every type-1 org, which covers an empty exclusion list.
        assertEquals("[分部, 总部]", orgNames(service.getOrgsByRealmPrepare(emptyRealmGuid, 1)));
    }

    @Test
    public void realmsAreDeletedOnlyWhenNothingUsesThem() {
        RealmDTO first = service.saveRealm(realm(null, "甲")), second = service.saveRealm(realm(null, "乙"));
        String linked = service.saveRealm(realm(null, "丙")).getGuid();
        String withRole = service.saveRealm(realm(null, "丁")).getGuid();
        link(linked, org("总部", 1));
        RoleEntity role = new RoleEntity();
        role.setRealmGuid(withRole);
        // The role needs only its realmGuid for the realm to count as in use.
        roleDmn.save(role);
        // Linked orgs block deletion, and roles block it with a message of their own.
        assertRefused("还有机构与之关联", () -> service.deleteRealmByGuid(linked));
        assertRefused("还有角色与之关联", () -> service.deleteRealmByGuid(withRole));
        CurrentAction action = new CurrentAction();
        action.setResourceName("删除域");
        service.deleteRealmByGuid(Arrays.asList(first.getGuid(), second.getGuid()), action);
        // The resource name set on the action opens the audit text once, followed by one
        // [name]:标识[guid] entry per realm.
        assertEquals("删除域[甲]:标识[" + first.getGuid() + "],[乙]:标识[" + second.getGuid() + "]", action.getResult());
        // 丙 and 丁 remain.
        assertEquals(2, realmDmn.findAll().size());
    }

    @Test
    public void operationsNeedOneMaskBitAndAUniqueName() {
        OperationDTO read = service.saveOperation(operation("读", 4L));
        read.setMask(8L);
        // Saving the returned DTO with its guid updates the mask in place, leaving one operation.
        assertEquals(Long.valueOf(8), service.saveOperation(read).getMask());
        assertEquals(1, operationDmn.findAll().size());
        // A new operation may not take an existing name, whatever its mask.
        assertRefused("名称为[读]的操作已经存在", () -> service.saveOperation(operation("读", 2L)));
        assertRefused("并未给操作[写]设置mask", () -> service.saveOperation(operation("写", null)));
        // 6 is binary 110, with two bits set, so it is refused; 4 and 8 have one bit each.
        assertRefused("mask=[6]的二进制值是[110]", () -> service.saveOperation(operation("写", 6L)));
    }

    @Test
    public void functionsGetTreeCodesBelowTheirParents() {
        String appGuid = addApp("人事", 1).getGuid();
        Function menu = addFunction("菜单", appGuid, null);
        Function first = addFunction("新增", null, menu.getGuid()), second = addFunction("删除", null, menu.getGuid());
        // Codes grow three digits a level and count up under each parent: 菜单 001, its children
        // 001001 and 001002, then the next top-level 报表 002.
        assertEquals("001,001001,001002,002", Arrays.asList(menu, first, second, addFunction("报表", null, null))
                .stream().map(Function::getTreeCode).collect(Collectors.joining(",")));
        // A child added without an app takes its parent's app.
        assertEquals(appGuid, second.getAppGuid());
        assertRefused("名称为[菜单]的Function已经存在", () -> addFunction("菜单", null, null));
        service.saveOperation(operation("审批", 1L));
        // A function may share a name with an operation; names are unique only within each kind.
        addFunction("审批", null, null);
        // An unknown parent guid and an unknown app guid are each refused.
        assertRefused("guid=[无]这样的Function", () -> addFunction("审核", null, "无"));
        assertRefused("guid=[无]这样的应用", () -> addFunction("审核", "无", null));
    }

    @Test
    public void modifyingAFunctionMovesItsSubtreeButNotItsApp() {
        Function moved = addFunction("甲", null, null), target = addFunction("乙", null, null);
        Function child = addFunction("甲一", null, moved.getGuid());
        FunctionDTO change = BeanHelper.copyProperties(moved, FunctionDTO.class);
        change.setParentGuid(child.getGuid());
        // Making a function's own child its parent is refused.
        assertRefused("其子集功能设置为父级功能", () -> service.modifyFunction(change));
        change.setParentGuid(target.getGuid());
        service.modifyFunction(change);
        // Moving 甲 under 乙 (002) makes it the first child, 002001, and its child follows as
        // 002001001.
        assertEquals("002001", functionDmn.loadByGuid(moved.getGuid()).getTreeCode());
        assertEquals("002001001", functionDmn.loadByGuid(child.getGuid()).getTreeCode());
        Function owned = addFunction("丙", addApp("人事", 1).getGuid(), null);
        FunctionDTO otherApp = BeanHelper.copyProperties(owned, FunctionDTO.class);
        otherApp.setAppGuid(addApp("财务", 2).getGuid());
        // Changing the app of a function that already has one is refused.
        assertRefused("尝试修改功能[丙]的域", () -> service.modifyFunction(otherApp));
    }

    @Test
    public void functionChildrenByLevelSelfAndApp() {
        String appGuid = addApp("人事", 1).getGuid();
        Function top = addFunction("甲", appGuid, null);
        // The tree is 甲 001 with the app, 甲一 001001, 甲一一 001001001, and 乙 002 without an app; the
        // children inherit 甲's app.
        addFunction("甲一一", null, addFunction("甲一", null, top.getGuid()).getGuid());
        addFunction("乙", null, null);
        // Level 1 without self keeps only codes six long under 001.
        assertEquals("甲一", names(service.getFunctionChildren(top.getGuid(), 1, false, null)));
        // Level 2 with self covers lengths 3 to 9, and all three functions carry the app.
        assertEquals("甲,甲一,甲一一", names(service.getFunctionChildren(top.getGuid(), 2, true, appGuid)));
        // An empty parent means the top level: codes three long.
        assertEquals("甲,乙", names(service.getFunctionChildren("", 1, false, null)));
        // A null parent with the app filter drops 乙, which has no app.
        assertEquals("甲", names(service.getFunctionChildren(null, 1, false, appGuid)));
    }

    @Test
    public void prepareFunctionOffersNeitherTheFunctionNorItsSubtree() {
        service.saveRealm(realm(null, "华东"));
        String appGuid = addApp("人事", 1).getGuid();
        Function top = addFunction("甲", appGuid, null), other = addFunction("乙", appGuid, null);
        addFunction("甲一", null, top.getGuid());
        JSONObject form = JSON.parseObject(service.prepareFunction(appGuid, top.getGuid(), other.getGuid()));
        assertEquals(other.getGuid(), form.getJSONObject("defaults").getString("parentGuid"));
        // The offered parents leave out 甲 and its child 甲一, so a function cannot be placed under
        // itself.
        assertEquals("乙", names(form.getJSONArray("functions").toJavaList(FunctionDTO.class)));
        assertEquals("华东", form.getJSONArray("realms").getJSONObject(0).getString("name"));
        // Without a function or a parent, the defaults carry no parentGuid.
        assertNull(JSON.parseObject(service.prepareFunction(appGuid, null, null)).getJSONObject("defaults").get("parentGuid"));
    }

    @Test
    public void functionDmnQueries() {
        String appGuid = addApp("人事", 1).getGuid();
        FunctionDTO withUrl = function("甲", appGuid, null);
        withUrl.setUrl("/emp");
        String topGuid = service.addFunction(withUrl).getGuid();
        FunctionDTO disabled = function("甲一", null, topGuid);
        disabled.setEnabled(false);
        String childGuid = service.addFunction(disabled).getGuid();
        String freeGuid = addFunction("乙", null, null).getGuid();
        // Status 2 takes disabled functions only, and 甲一 is disabled and below 001.
        assertEquals("甲一", names(functionDmn.getChildren("001", 2)));
        // Status 1 takes enabled functions, and the only enabled code under 001 is 001 itself,
        // which getChildren leaves out.
        assertEquals("", names(functionDmn.getChildren("001", 1)));
        assertEquals("甲", names(functionDmn.getByAppGuid(appGuid, true)));
        assertEquals("甲,甲一", names(functionDmn.getByAppGuidIn(Arrays.asList(appGuid))));
        // 乙 is the only function without an app.
        assertEquals("乙", names(functionDmn.getFunctionWithoutApp()));
        assertEquals("甲", functionDmn.getByUrl("/emp").getName());
        assertNull(functionDmn.getByUrl("/none"));
        // emp matches 甲's url /emp, while 一 matches only the name 甲一.
        assertEquals("甲", names(functionDmn.search("emp")));
        assertEquals("甲一", names(functionDmn.search("一")));
        // 003 matches no code, so the result is 甲 and its subtree.
        assertEquals("甲,甲一", names(functionDmn.getByPrefixes(Arrays.asList("001", "003"))));
        // 乙 has no app, so of the two guids only 甲一 belongs to the app.
        assertEquals("甲一", names(functionDmn.getByGuidInAndAppGuid(Arrays.asList(childGuid, freeGuid), appGuid)));
        functionDmn.delete(Arrays.asList(childGuid, freeGuid));
        // After 甲一 and 乙 are deleted, the JSON dump holds only 甲.
        assertEquals("甲", names(JSON.parseArray(functionDmn.prepare(), FunctionDTO.class)));
    }

    @Test
    public void reGenTreeCodeNumbersChildrenBySortNoAndPagesCountFromOne() {
        // The order of adding gives 乙 001 and 甲 002, the reverse of their sortNo.
        Function second = addFunction("乙", null, null, 2), first = addFunction("甲", null, null, 1);
        String later = addFunction("甲二", null, first.getGuid(), 2).getGuid();
        // 甲二 got 002001 and 甲一 002002, again against sortNo.
        addFunction("甲一", null, first.getGuid(), 1);
        functionDmn.reGenTreeCode();
        // After renumbering by sortNo, 甲 is 001, 甲一 is 001001 and 甲二 is 001002.
        assertEquals("001002", functionDmn.loadByGuid(later).getTreeCode());
        // Page 1 is the first page, and tree-code order puts 甲's subtree before 乙.
        assertEquals("甲,甲一,甲二", names(functionDmn.pageAll(1, 3).getContent()));
        assertEquals("002", functionDmn.pageAll(2, 3).getContent().get(0).getTreeCode());
        // Page 2 holds 乙, renumbered to 002.
        assertEquals(second.getGuid(), functionDmn.pageAll(2, 3).getContent().get(0).getGuid());
    }

    /**
     * Uses a throwaway CurrentAction, since callers of this helper do not check its audit text.
     */
    private App addApp(String name, Integer sortNo) {
        AppDTO app = new AppDTO();
        app.setName(name);
        app.setSortNo(sortNo);
        return appDmn.add(app, new CurrentAction());
    }

    private FunctionDTO function(String name, String appGuid, String parentGuid) {
        FunctionDTO function = new FunctionDTO();
        function.setName(name);
        function.setAppGuid(appGuid);
        function.setParentGuid(parentGuid);
        return function;
    }

    private Function addFunction(String name, String appGuid, String parentGuid) {
        return addFunction(name, appGuid, parentGuid, null);
    }

    /**
     * sortNo stays null unless given; reGenTreeCode orders siblings by it.
     */
    private Function addFunction(String name, String appGuid, String parentGuid, Integer sortNo) {
        FunctionDTO function = function(name, appGuid, parentGuid);
        function.setSortNo(sortNo);
        return service.addFunction(function);
    }

    private static RealmDTO realm(String guid, String name) {
        RealmDTO realm = new RealmDTO();
        realm.setGuid(guid);
        realm.setName(name);
        return realm;
    }

    private static OperationDTO operation(String name, Long mask) {
        OperationDTO operation = new OperationDTO();
        operation.setName(name);
        operation.setMask(mask);
        return operation;
    }

    /**
     * Returns the saved org's guid, which link stores in a RealmOrgEntity.
     */
    private String org(String name, int orgType) {
        OrgEntity org = new OrgEntity();
        org.setName(name);
        org.setOrgType(orgType);
        return orgDmn.save(org).getGuid();
    }

    private void link(String realmGuid, String orgGuid) {
        RealmOrgEntity link = new RealmOrgEntity();
        link.setRealmGuid(realmGuid);
        link.setOrgGuid(orgGuid);
        realmOrgDmn.save(link);
    }

    /**
     * The entity name is the same text that opens refusal messages, such as 应用 or 功能.
     */
    private void rule(String entityName, String propertyName, String regex) {
        FieldValidateDefinitionEntity rule = new FieldValidateDefinitionEntity();
        rule.setEntityName(entityName);
        rule.setPropertyName(propertyName);
        rule.setRegex(regex);
        fieldValidateDefinitionDmn.save(rule);
    }

    private static String names(List<? extends Function> functions) {
        return functions.stream().map(Function::getName).collect(Collectors.joining(","));
    }

    private static String orgNames(List<OrgDTO> orgs) {
        // Sorted so the assertion does not depend on query order.
        return orgs.stream().map(OrgDTO::getName).sorted().collect(Collectors.toList()).toString();
    }

    /**
     * Fails when the job completes normally. Passes only on a BusinessException whose message
     * contains the fragment, and that message becomes the failure text.
     */
    private static void assertRefused(String message, Runnable job) {
        try {
            job.run();
            fail("应被拒绝: " + message);
        } catch (BusinessException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
