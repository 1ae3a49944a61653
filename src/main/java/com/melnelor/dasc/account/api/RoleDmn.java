/*
 * Domain contract for roles, adding a count of the roles that name one realm.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;

public interface RoleDmn extends GenericDmn<RoleEntity, Integer> {

    int countByRealmGuid(String realmGuid);
}
