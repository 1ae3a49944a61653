/*
 * Domain contract for apps. add and modify refuse a name that another app already holds and write
 * an audit text into currentAction. findAll lists apps in sortNo order.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.AppEntity;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.List;

public interface AppDmn extends GenericDmn<AppEntity, Integer> {

    App add(App app, CurrentAction currentAction);

    App modify(App app, CurrentAction currentAction);

    @Override
    List<App> findAll();
}
