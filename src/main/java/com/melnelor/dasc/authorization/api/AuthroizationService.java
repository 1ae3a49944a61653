/*
 * Service contract over the account and authorization domains; the overloads that take a
 * CurrentAction also write an audit text into it. The tests show that saves create a record on a
 * null guid and update it otherwise, and that deletes are refused while something still uses the
 * target.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.OperationDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.List;

/**
 * Keeps realms, operations, functions and apps.
 */
public interface AuthroizationService {

    RealmDTO saveRealm(RealmDTO realmDTO, CurrentAction currentAction);

    RealmDTO saveRealm(RealmDTO realmDTO);

    /**
     * Returns the orgs of that type that are linked to the realm.
     */
    List<OrgDTO> getOrgsByRealm(String realmGuid, int orgType);

    /**
     * The orgs of that type not yet linked to the realm.
     */
    List<OrgDTO> getOrgsByRealmPrepare(String realmGuid, int orgType);

    OperationDTO saveOperation(OperationDTO operationDTO);

    Function addFunction(Function function);

    Function modifyFunction(Function function);

    void deleteRealmByGuid(List<String> guids, CurrentAction currentAction);

    void deleteRealmByGuid(String guid);

    List<FunctionDTO> getFunctionChildren(String parentGuid, int childrenLevel, Boolean containSelf, String appGuid);

    /**
     * The JSON that a function form starts from.
     */
    String prepareFunction(String appGuid, String functionGuid, String parentGuid);

    void deleteAppByGuid(String appGuid, CurrentAction currentAction);

    /**
     * If any app in the list still has functions, the whole batch is refused and no app is
     * deleted.
     */
    void deleteAppByGuids(List<String> guids, CurrentAction currentAction);
}
