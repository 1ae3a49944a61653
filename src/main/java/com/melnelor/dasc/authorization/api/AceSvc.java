package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.SimpleUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Ace;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.Realm;
import com.melnelor.dcc.security.api.authorization.Resource;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;

/**
 * Access control entries (Ace) tie a subject, a user or a role, to a resource. Each entry carries
 * an operation and an auth type.
 */
public interface AceSvc {

    /**
     * This name and the GUID below are declared as a pair. Keep them in step if either one
     * changes.
     */
    String AUTHENTICATIED_USERS_ROLE_NAME = "已认证用户";

    String AUTHENTICATIED_USERS_ROLE_GUID = "C1752055-CA52-48D3-B858-9639BDE13B20";

    String EMPTY_STRING = "";

    /**
     * Named as an authSrc value. authorize and getSubjectByAuth both take authSrc as a plain
     * String.
     */
    String AUTH_SRC_USER_SELF = "直接权限";

    /**
     * 授权时，移除已有的Ace,并创建相应的子Ace
     *
     * @param currentAction
     * @param subjectGuid
     * @param resourceGuid
     * @param subjectType
     * @param authSrc
     * @param authType
     * @param operations
     * @return 新增的Ace
     */
    List<Ace> authorize(CurrentAction currentAction, String subjectGuid, String resourceGuid, int subjectType, String authSrc, int authType, List<String> operations);

    /**
     * 根据用户和资源创建ACE
     */
    Ace add(int resourceType, String resourceGuid, String subjectGuid, int authType, String operation);

    /**
     * 创建ace
     *
     * @param subjectGuid
     * @param subjectType
     * @param resourceGuid
     * @param oprationType
     * @param authType
     * @return
     */
    Ace add(String subjectGuid, int subjectType, String resourceGuid, String oprationType, int authType);

    /**
     * 删除Ace
     *
     * @param subjectGuid
     * @param resourceGuid
     * @return
     */
    Ace delete(String subjectGuid, String resourceGuid);

    /**
     * 根据用户和资源获取Ace
     *
     * @param userGuid
     * @param resourceGuid
     * @return
     */
    List<Ace> getByUserGuidAndResourceGuid(String userGuid, String resourceGuid);

    /**
     * 根据角色和资源类型获取Ace
     *
     * @param roleGuid
     * @param resourceType
     * @return
     */
    List<Ace> getByRoleGuidAndResourceType(String roleGuid, int resourceType);

    /**
     * 根据loginName和resourceType获取Ace列表
     *
     * @param loginName
     * @param resourceType
     * @return
     */
    List<Ace> getByUserNameAndResourceType(String loginName, int resourceType);

    /**
     * 获取全部权限
     *
     * @param loginName
     * @return
     */
    List<Ace> getByLoginName(String loginName);

    /**
     * 获取用户拥有的权限信息
     * @param loginName
     * @return
     */
    Set<Function> getPermissionsByLoginName(String loginName);

    /**
     * 根据用户，获取其拥有权限组织域
     *
     * @param loginName
     * @return
     */
    List<Realm> getRealmsByLoginName(String loginName);

    /**
     * 获取用户拥有权限的URL列表
     * @param loginName
     * @return
     */
    Set<String> getUrlPermissionsOfUserByLoginName(String loginName);

    /**
     * 根据用户用户，资源类型等条件获取 资源对象
     *  @param user
     * @param resourceType
     * @param resourceTypes
     * @param root
     * @param mode
     * @param onlyLeaf
     * @param operation
     */
    Set<Resource> getResourcesOfUser(User user, int resourceType, List<Integer> resourceTypes, String root, int mode, boolean onlyLeaf, String operation);
    
    /**
     * 
     * @param userGuid
     * @param resourceType
     * @param resourceTypes
     * @param root
     * @param mode
     * @param onlyLeaf
     * @param operation
     * @return
     */
    Set getResourcesOfUserByGuid(String userGuid, int resourceType, List<Integer> resourceTypes, String root, int mode, boolean onlyLeaf, String operation);

    /**
     *
     * @param loginName
     * @param resourceType
     * @param resourceTypes
     * @param root
     * @param mode
     * @param onlyLeaf
     * @param operation
     * @return
     */
    Set<Resource> getResourcesOfUserByLoginName(String loginName, int resourceType, List<Integer> resourceTypes,
                                                String root, int mode, boolean onlyLeaf, String operation);

    /**
     * 根据角色guid列表获取相应的资源
     * @param  roleGuid
     * @param resourceType
     * @param resourceTypes
     * @param root
     * @param mode
     * @param onlyLeaf
     * @param operation
     *
     * @return
     */
    Set getResourcesOfRole(String roleGuid, int resourceType, List<Integer> resourceTypes, String root,
                           int mode, boolean onlyLeaf, String operation);

    /**
     * 获取用户在当前资源上拥有的动作
     * @param userGuid
     * @param resourceGuid
     * @return
     */
    List getOperationsOfUserResource(String userGuid, String resourceGuid);

    /**
     * 根据主体（用户，角色） 获取授权信息
     *
     * @param ssubjectGuid
     * @param subjectType
     * @return
     */
    List getAuthzBySubjectGuid(String ssubjectGuid, String resourceGuids, int subjectType);

    /**
     * 根据用户所属域 查找该域下所有机构
     *
     * @param loginName
     * @return
     */
    List<Org> getOrgsByRealm(String loginName);

    /**
     * 获取用户拥有的权限机构
     *
     * @param loginNames
     * @return
     */
    List<OrgDTO> getOrgsOfRealmOfUserByGuid(String loginNames);

    /**
     * Overload of the method below without onlyEnabled. How results are filtered when it is
     * omitted is left to the implementation.
     */
    List<FunctionDTO> getFunctionsOfUserByGuid(String loginNames, String appGuid);

    /**
     * 根据用户guid和应用获取功能列表
     *
     * @param loginNames
     * @return
     */
    List<FunctionDTO> getFunctionsOfUserByGuid(String loginNames, String appGuid, Boolean onlyEnabled);

    /**
     * 查询某域下所有用户
     *
     * @param realmGuid
     * @return
     */
    List<User> listUsersOfRealmByGuid(String realmGuid);

    /**
     * 分页查询某域下用户
     *
     * @param pageNo
     * @param pageSize
     * @param keyword
     * @return
     */
    Page<User> pageUsersOfRealmByGuid(int pageNo, int pageSize, String keyword);

    /**
     * 根据主体guid删除授权信息，例如 删除用户时，将用户相关的授权进行删除
     *
     * @param subjectGuid
     */
    void deleteBySubject(String subjectGuid);

    /**
     * 获取某权限组哪些角色以及用户
     *
     * @param resourceGuid
     * @param authSrc
     * @return
     */
    List<TreeNodeDTO> getSubjectByAuth(String resourceGuid, String authSrc);

    /**
     * 查询当前应用哪些用户有权限
     *
     * @param appGuid
     * @return
     */
    List<SimpleUserDTO> getAuthorizedAppUser(String appGuid);

    /**
     * Adds includeDisabled to the seven-argument form. Because it is a boxed Boolean, callers may
     * pass null.
     */
    Set<Resource> getResourcesOfUserByLoginName(String loginName, int resourceType, List<Integer> resourceTypes, String root,
                                                int mode, boolean onlyLeaf, String operation, Boolean includeDisabled);

    /**
     * Returns a raw Set, like its seven-argument form. Callers must cast the elements themselves,
     * and the compiler does not check them.
     */
    Set getResourcesOfUserByGuid(String userGuid, int resourceType, List<Integer> resourceTypes, String root,
                                 int mode, boolean onlyLeaf, String operation, Boolean includeDisabled);

    /**
     * resourceGuids is a single String despite the plural name. onlyEnabled is boxed, so null is a
     * possible value.
     */
    List getAuthzBySubjectGuid(String subjectGuid, String resourceGuids, int subjectType, Boolean onlyEnabled);

    /**
     * Same parameters as the User-based form plus includeDisabled. Keep both overloads in step
     * when the parameter list changes.
     */
    Set<Resource> getResourcesOfUser(User u, int resourceType, List<Integer> resourceTypes, String root, int mode,
                                     boolean onlyLeaf, String operation, Boolean includeDisabled);

    /**
     * Raw Set result, as in the seven-argument form. includeDisabled is boxed and may be null.
     */
    Set getResourcesOfRole(String roleGuid, int resourceType, List<Integer> resourceTypes, String root,
                           int mode, boolean onlyLeaf, String operation, Boolean includeDisabled);


    /**
     * Raw Set result, so callers cast the elements themselves.
     */
    Set getUserResources(String loginName);
}
