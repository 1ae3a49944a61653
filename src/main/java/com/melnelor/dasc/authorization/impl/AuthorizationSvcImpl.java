/*
 * Implements the authorization service: it saves and deletes realms, operations, functions and
 * apps, lists the orgs linked or not linked to a realm, and builds the JSON data for a function
 * edit form. Each save first runs a check method that rejects a duplicate name (the record's own
 * guid excluded) or a reference that does not load. It then copies the DTO to an entity and hands
 * persistence to the injected domain components. Functions form a tree held in treeCode, where
 * each level adds a three-digit segment to the parent's code. Methods that take a CurrentAction
 * write a readable summary of the change into its result.
 */
package com.melnelor.dasc.authorization.impl;

import com.alibaba.fastjson.JSON;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.authorization.api.AppDTO;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.api.AuthroizationService;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dasc.authorization.impl.jpa.OperationEntity;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dasc.util.CollectionUtil;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.OperationDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthorizationSvcImpl implements AuthroizationService {
    /**
     * Domain components that do all lookups and persistence; the service itself keeps no state
     * between calls.
     */
    @Autowired
    RealmDmn realmDmn;
    @Autowired
    OperationDmn operationDmn;
    @Autowired
    FunctionDmn functionDmn;
    @Autowired
    RoleDmn roleDmn;
    @Autowired
    RealmOrgDmn realmOrgDmn;
    @Autowired
    OrgDmn orgDmn;
    @Autowired
    AppDmn appDmn;
    @Autowired
    FieldValidateDefinitionDmn fieldValidateDefinitionDmn;

    /**
     * Key passed to BeanUtil.toChangeString when it describes realm field changes.
     */
    private static final String DICTIONARY_REALM = "2";

    void checkRealm(RealmDTO realmDTO) {
        // The realm's own guid is excluded, so re-saving a realm without renaming it passes.
        int existCount = realmDmn.countByNameAndGuidNot(realmDTO.getName(), realmDTO.getGuid());
        if(existCount > 0) throw new BusinessException("出现了错误，名称为{0}的域已经存在。",  new Object[]{realmDTO.getName()});
    }
    @Override
    public RealmDTO saveRealm(RealmDTO realmDTO, CurrentAction currentAction) {
        checkRealm(realmDTO);
        // The snapshot is taken before save so the old values can be compared afterwards; a null
        // snapshot is treated as a new realm.
        RealmDTO realmBeforeChange = BeanHelper.copyProperties(realmDmn.getByGuid(realmDTO.getGuid()), RealmDTO.class);
        RealmEntity entity = BeanHelper.copyProperties(realmDTO, RealmEntity.class);
        fieldValidateDefinitionDmn.validate(entity, realmDmn.getEntityName());
        realmDmn.save(entity);
        StringBuffer buffer=new StringBuffer();
        try {
            if (realmBeforeChange==null){
                String changes= BeanUtil.toChangeString(realmDTO,DICTIONARY_REALM);
                // A new realm is described by all its values, with the guid read from the saved
                // entity rather than from the DTO.
                buffer.append("["+realmDTO.getName()+"]:标识["+entity.getGuid()+"],"+changes);
            }else{
                // An existing realm is described by the difference between the snapshot and the
                // submitted DTO.
                String changes= BeanUtil.toChangeString(realmBeforeChange, realmDTO,DICTIONARY_REALM);
                buffer.append("["+realmBeforeChange.getName()+"]:标识["+realmBeforeChange.getGuid()+"],"+changes);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while building the summary surfaces as a BusinessException with the same
            // message, after the save has already run.
            throw  new BusinessException(e.getMessage());
        }
        currentAction.setResult(buffer.toString());
        return BeanHelper.copyProperties(entity, RealmDTO.class);
    }
    @Override
    public RealmDTO saveRealm(RealmDTO realmDTO) {
        checkRealm(realmDTO);
        RealmEntity entity = BeanHelper.copyProperties(realmDTO, RealmEntity.class);
        fieldValidateDefinitionDmn.validate(entity, realmDmn.getEntityName());
        realmDmn.save(entity);
        return BeanHelper.copyProperties(entity, RealmDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgsByRealm(String realmGuid, int orgType) {
        List<String> orgGuids = realmOrgDmn.getOrgGuidByOrgGuidByRealmGuid(realmGuid);
        return BeanHelper.copyProperties(orgDmn.getOrgByGuids(orgGuids, Arrays.asList(orgType)), OrgDTO.class);
    }

    @Override
    public List<OrgDTO> getOrgsByRealmPrepare(String realmGuid, int orgType) {
        List<String> orgGuids = realmOrgDmn.getOrgGuidByOrgGuidByRealmGuid(realmGuid);
        return BeanHelper.copyProperties(orgDmn.getOrgByGuidsNot(orgGuids, Arrays.asList(orgType)), OrgDTO.class);
    }


    @Override
    public OperationDTO saveOperation(OperationDTO operationDTO) {
        checkOperation(operationDTO);
        OperationEntity entity = operationDmn.save(BeanHelper.copyProperties(operationDTO, OperationEntity.class));
        return BeanHelper.copyProperties(entity, OperationDTO.class);
    }

    /**
     * Besides a unique name, the mask must be non-null and have exactly one bit set, so each
     * operation has its own bit. For example, mask 4 gives "100" with one '1' and passes, 6 gives
     * "110" and is rejected, and 0 gives "0" and is rejected.
     */
    void checkOperation(OperationDTO operationDTO) {
        int existCount = operationDmn.countByNameAndGuidNot(operationDTO.getName(), operationDTO.getGuid());
        if(existCount > 0) throw new BusinessException("出现了错误，名称为[{0}]的操作已经存在。", new Object[]{operationDTO.getName()});
        Long mask = operationDTO.getMask();
        if(mask==null) {
            throw new BusinessException("出现了错误，并未给操作[{0}]设置mask。", new Object[]{operationDTO.getName()});
        }
        String binString = Long.toBinaryString(mask);
        int notZeroBitCount = 0;
        for(int i =0; i < binString.length(); i++) {
            if('1' == binString.charAt(i)) notZeroBitCount++;
        }
        if(notZeroBitCount != 1) {
            throw new BusinessException("mask=[{0}]的二进制值是[{1}],它仅仅只能有一个位是1。", new Object[]{mask, binString});
        }
    }

    @Override
    public Function addFunction(Function function) {
        checkFunction(function);
        FunctionEntity parent = null;
        String parentTreeCode="";
        if (!StringUtil.isEmpty(function.getParentGuid())){
            parent =  functionDmn.loadByGuid(function.getParentGuid());
        }
        if(parent!=null){
            parentTreeCode=parent.getTreeCode();
            // A parent with an app overrides the caller's appGuid, so children stay in the
            // parent's app.
            if(StringUtils.isNotBlank(parent.getAppGuid())){
                function.setAppGuid(parent.getAppGuid());
            }
        }
        if(StringUtils.isNotBlank(function.getUrl()))
            function.setUrl(function.getUrl().trim());

        // The tree code is set before validation so the validated object is complete.
        String treeCode=generateNewTreeCode(parentTreeCode);
        function.setTreeCode(treeCode);

        fieldValidateDefinitionDmn.validate(function, functionDmn.getEntityName());
        FunctionEntity entity = functionDmn.save(BeanHelper.copyProperties(function, FunctionEntity.class));
        return BeanHelper.copyProperties(entity, FunctionDTO.class);
    }

    @Override
    @Transactional
    public Function modifyFunction(Function function) {
        checkFunction(function);
        if (StringUtils.isNotBlank(function.getUrl())){
            function.setUrl(function.getUrl().trim());
        }
        // Runs before the entity is loaded, so the treeCode copied below already holds the moved
        // value.
        function=setFunctionTreeCode(function);
        FunctionEntity entity=functionDmn.loadByGuid(function.getGuid());
        // An entity with no app may be given one; only a change from one set app to another is
        // refused.
        if(StringUtils.isNotBlank(entity.getAppGuid())&&!StringUtils.equals(entity.getAppGuid(),function.getAppGuid())){
            throw new BusinessException("尝试修改功能[{0}]的域,这是不允许的。", new Object[]{entity.getName()});
        }
        // Only these properties are copied, so appGuid, guid and any others keep their stored
        // values.
        BeanHelper.copyProperties(function,entity,
                "mutexType", "internalType", "name", "parentGuid",
                "priority", "remark", "resourceType", "sortNo", "treeCode",
                "url", "needLog", "readOnly");
        fieldValidateDefinitionDmn.validate(entity, functionDmn.getEntityName());
        functionDmn.modify(entity);
        return entity;
    }

    /**
     * Returns the function unchanged when the parent is the same, treating null and empty as no
     * parent. Otherwise it allocates a code under the new parent and rewrites the codes of the
     * children that getChildren returns.
     */
    private Function setFunctionTreeCode(Function function) {
        FunctionEntity entity=functionDmn.loadByGuid(function.getGuid());
        String oldParentGuid = StringUtil.isNotEmpty(entity.getParentGuid()) ? entity.getParentGuid() : "";
        String newParentGuid = StringUtil.isNotEmpty(function.getParentGuid()) ? function.getParentGuid() : "";

        if(StringUtil.equals(oldParentGuid, newParentGuid)){
            return function;
        }
        String parentTreeCode = null;
        if(StringUtil.isNotEmpty(newParentGuid)){
            Function newParentFunction=functionDmn.loadByGuid(newParentGuid);
            parentTreeCode=newParentFunction.getTreeCode();
            // A new parent whose code starts with this function's code is the function itself or
            // one of its descendants, and that move would make a cycle.
            if(parentTreeCode.indexOf(function.getTreeCode())==0) {
                throw new BusinessException("不能将当前功能本身或者其子集功能设置为父级功能");
            }
        }
        String newTreeCode=generateNewTreeCode(parentTreeCode);

        String oldTreeCode=function.getTreeCode();
        List<Function> children = functionDmn.getChildren(oldTreeCode, 3, function.getAppGuid());
        if(CollectionUtil.isNotEmpty(children)){
            for(Function child : children){
                // Swaps the old prefix for the new one. For example, old "001002", new "003001"
                // and child "001002001" give "003001001".
                child.setTreeCode(newTreeCode + child.getTreeCode().substring(oldTreeCode.length()));
                functionDmn.save(BeanHelper.copyProperties(child,FunctionEntity.class));
            }
        }
        function.setTreeCode(newTreeCode);
        return function;
    }

    // Appends the next zero-padded three-digit segment after the largest existing child code
    private String generateNewTreeCode(String parentTreeCode) {
        if(parentTreeCode == null) parentTreeCode = "";
        int length = parentTreeCode.length();
        // A null result means the parent has no child yet.
        String maxTreeCode = functionDmn.getMaxChildTreeCode(parentTreeCode, length, 3);

        StringBuffer prefix = new StringBuffer();
        for(int i=0; i < 3; i++)prefix.append("0");
        int currentNum = maxTreeCode==null ? 0 : Integer.valueOf(maxTreeCode.substring(length));
        currentNum = currentNum + 1;
        prefix.append(currentNum);

        int subIndex = prefix.length() - 3;
        return parentTreeCode + prefix.substring(subIndex);
    }

    /**
     * Checks that the name is unique among other functions and that any given app or parent guid
     * loads.
     */
    private void checkFunction(Function function) {
        int existCount = functionDmn.countByNameAndGuidNot(function.getName(), function.getGuid());
        if(existCount > 0) throw new BusinessException("出现了错误，名称为[{0}]的Function已经存在。", new Object[]{function.getName()});

        if(StringUtils.isNotBlank(function.getAppGuid())) {
            try {
                appDmn.loadByGuid(function.getAppGuid());
            } catch (BusinessException e) {
                throw new BusinessException("出现了错误，尝试将Function的应用设置为[{0}],但是数据库中并不存在guid=[{0}]这样的应用", new Object[]{function.getAppGuid()});
            }
        }

        if(StringUtils.isNotBlank(function.getParentGuid())) {
            try {
                functionDmn.loadByGuid(function.getParentGuid());
            } catch (BusinessException e) {
                throw new BusinessException("出现了错误，尝试将Function的parentGuid设置为[{0}],但是数据库中并不存在guid=[{0}]这样的Function", new Object[]{function.getParentGuid()});
            }
        }
    }

    @Override
    public void deleteRealmByGuid(List<String> guids,CurrentAction currentAction) {
        StringBuffer buffer=new StringBuffer();
        for (String guid : guids) {
            RealmDTO realmDTO = BeanHelper.copyProperties(realmDmn.getByGuid(guid), RealmDTO.class);
            buffer.append( "["+realmDTO.getName()+"]:标识["+realmDTO.getGuid()+"],");
            // If a realm is refused, the exception propagates, the realms deleted before it stay
            // deleted, and no result is set.
            deleteRealmByGuid(guid);
        }
        String result=buffer.toString();
        int lastComma=result.lastIndexOf(",");
        // Drops the trailing comma; an empty list leaves the result empty.
        if(lastComma >= 0) {
            result=result.substring(0,lastComma);
        }
        currentAction.setResult(currentAction.getResourceName()+result);
    }

    @Override
    public void deleteRealmByGuid(String guid) {
        if(realmOrgDmn.countByRealmGuid(guid) > 0) {
            throw new BusinessException("不可以删除域，还有机构与之关联。");
        }
        if(roleDmn.countByRealmGuid(guid) > 0) {
            throw new BusinessException("不可以删除域，还有角色与之关联。");
        }
        realmDmn.deleteByGuid(guid);
    }

    @Override
    public List<FunctionDTO> getFunctionChildren(String parentGuid, int childrenLevel, Boolean containSelf,String appGuid) {
        return BeanHelper.copyProperties(functionDmn.getChildren(parentGuid,childrenLevel,containSelf,appGuid),FunctionDTO.class);
    }

    @Override
    public String prepareFunction(String appGuid, String functionGuid,String parentGuid) {
        List<Function> all = functionDmn.getByAppGuid(appGuid);
        // When editing an existing function, that function and its subtree are removed from the
        // candidates, so neither can be picked as its parent.
        if (StringUtil.isNotBlank(functionGuid)){
            List<Function> forDel=new ArrayList<>();
            FunctionEntity thisFun = functionDmn.getByGuid(functionGuid);
            List<Function> children = functionDmn.getChildren(thisFun.getTreeCode(),15);
            children.add(thisFun);
            for (Function child : children) {
                for (Function vo : all) {
                    // Matching is by guid because the children come from a separate query, and
                    // removeAll needs the instances held in all.
                    if (vo.getGuid().equals(child.getGuid())){
                        forDel.add(vo);
                        break;
                    }
                }
            }
            all.removeAll(forDel);
        }
        Object realms = realmDmn.findAll();
        StringBuilder sb=new StringBuilder();
        // A null parentGuid is written as the JSON null.
        sb.append("{\"defaults\":").append("{\"parentGuid\":").append(JSON.toJSONString(parentGuid)).append("},");
        sb.append("\"internalTypes\":").append("[{\"id\":1,\"label\":\"菜单\"},{\"id\":2,\"label\":\"按钮\"}]");
        sb.append(",\"realms\":").append(JSON.toJSONString(realms));
        sb.append(",\"functions\":").append(JSON.toJSONString(all));
        sb.append(",\"mutexTypes\":").append("[{\"mutexType\":0,\"label\":\"不互斥\"},{\"mutexType\":1,\"label\":\"配置\"},{\"mutexType\":2,\"label\":\"安全\"},{\"mutexType\":3,\"label\":\"审计\"}]}");
        return sb.toString();
    }

    @Override
    @Transactional
    public void deleteAppByGuid(String appGuid,CurrentAction currentAction) {
        if(functionDmn.countByAppGuid(appGuid) > 0) {
            throw new BusinessException("不可以删除应用，因为这个应用存在功能。");
        }
        StringBuffer sb=new StringBuffer();
        AppDTO appDTO = BeanHelper.copyProperties(appDmn.getByGuid(appGuid), AppDTO.class);
        sb.append("应用名称["+appDTO.getName()+"]");
        currentAction.setResult(sb.toString());
        appDmn.deleteByGuid(appGuid);
    }

    @Override
    @Transactional
    public void deleteAppByGuids(List<String> guids,CurrentAction currentAction) {
        // Each guid is checked and deleted in turn. The result on currentAction names every app
        // deleted.
        List<String> results = new ArrayList<>();
        for (String guid : guids) {
            // Each call overwrites the result with one app name, so that name is collected before
            // the next call.
            deleteAppByGuid(guid,currentAction);
            results.add(currentAction.getResult());
        }
        currentAction.setResult(String.join(",", results));
    }


}
