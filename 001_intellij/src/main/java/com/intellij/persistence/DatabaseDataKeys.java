package com.intellij.persistence;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.persistence.database.psi.DbPsiFacade;

/**
 * The database data of an action's context.
 */
public interface DatabaseDataKeys {
  DataKey<DbPsiFacade> DB_PSI_FACADE = DataKey.create("DB_PSI_FACADE");
}
