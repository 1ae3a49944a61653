/*
 * Creates, updates and lists app records on top of the generic guid-keyed domain base. Both add
 * and modify first check that the name is unique through repository counts and throw before
 * anything is saved. They then run field validation under the entity name, write a change summary
 * into the CurrentAction result, and save last. findAll returns every app in ascending sortNo
 * order.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.authorization.api.App;
import com.melnelor.dasc.authorization.api.AppDTO;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.impl.jpa.AppEntity;
import com.melnelor.dasc.authorization.impl.jpa.AppRepo;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class AppDmnImpl extends GenericDmnImpl<AppEntity, Integer>
        implements AppDmn {

    @Autowired
    AppRepo appRepo;
    @Autowired
    FieldValidateDefinitionDmn fieldValidateDefinitionDmn;
    Sort defaultSort = new Sort(new Sort.Order(Sort.Direction.ASC, "sortNo"));

    @Override
    public String getEntityName() {
        return "应用";
    }

    @Override
    public GuidCrudRepository<AppEntity, Integer> getRepository() {
        return appRepo;
    }

    @Override
    public App add(App app, CurrentAction currentAction) {
        checkAppAdd(app);
        // An incoming AppEntity is used as is, while any other App is copied into a new AppEntity,
        // so the cast in the save call below always holds.
        app = app instanceof AppEntity ? app : BeanHelper.copyProperties(app,
                AppEntity.class);
        fieldValidateDefinitionDmn.validate(app, getEntityName());
        StringBuffer sb = new StringBuffer();
        // Given only the new app, the change text describes the created record, whereas modify
        // passes before and after copies.
        String changes = BeanUtil.toChangeString(app, DICTIONARY_APP);
        sb.append("[" + app.getName() + "],详细信息[" + changes + "]");
        currentAction.setResult(sb.toString());
        return save((AppEntity) app);
    }

    private void checkAppAdd(App app) {
        int nameCount = appRepo.countByName(app.getName());
        if (nameCount > 0) {
            throw new BusinessException("不能创建新的应用[name={0}],因为已经存在同名的App。", app
                    .getName());
        }
    }

    private void checkAppModify(App app) {
        // Leaving out the app's own guid lets an app keep its current name on update while still
        // catching a clash with any other app.
        int nameCount = appRepo.countByNameAndGuidNot(app.getName(), app
                .getGuid());
        if (nameCount > 0) {
            throw new BusinessException("不能更新新的应用名为[name={0}],因为存在同名的App。", app
                    .getName());
        }
    }

    @Override
    public App modify(App app, CurrentAction currentAction) {
        // The stored app is copied into a separate DTO before any fields are overwritten, so its
        // old values survive for the change text and the log label.
        AppDTO appBeforeChange = BeanHelper.copyProperties(
                this.getByGuid(app.getGuid()),
                AppDTO.class);
        checkAppModify(app);
        AppEntity appEntity = loadByGuid(app.getGuid());
        // Only these four properties reach the stored entity; any other field of the incoming app
        // is not applied.
        BeanHelper.copyProperties(app, appEntity, "name", "realmGuid", "remark",
                "sortNo");
        fieldValidateDefinitionDmn.validate(appEntity, getEntityName());
        StringBuffer sb = new StringBuffer();
        // The diff runs from the snapshot to the incoming app, not to the merged entity.
        String changes = BeanUtil.toChangeString(appBeforeChange,app, DICTIONARY_APP);
        sb.append("[" + appBeforeChange.getName() + "]详细信息[" + changes + "]");
        currentAction.setResult(sb.toString());
        return save(appEntity);
    }

    @Override
    public List<App> findAll() {
        return appRepo.findAll(defaultSort);
    }

    private static final String DICTIONARY_APP = "7";

}
