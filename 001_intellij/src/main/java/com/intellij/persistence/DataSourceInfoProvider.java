package com.intellij.persistence;

import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.database.DataSourceInfo;

/**
 * Finds the data sources a module's settings describe.
 */
public abstract class DataSourceInfoProvider {
  /** The data source described by a unit's settings for a vendor ("unit (vendor)"); null when they give no URL. */
  public static DataSourceInfo getInfo(Project project, String providerName, String unitName, String driver, String url, String user, String password) {
    return url == null ? null : new LocalDataSource(unitName + " (" + providerName + ")", driver, url, user, password);
  }
}
