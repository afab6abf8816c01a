package com.intellij.jpa;

import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.persistence.database.DatabaseConnectionInfo;
import com.intellij.persistence.model.PersistencePackage;

import javax.swing.Icon;

/**
 * A JPA vendor (a provider class and its connection properties), registered by the plug-ins that support it.
 */
public interface JpaImplementationProvider {
  ExtensionPointName<JpaImplementationProvider> EP_NAME = ExtensionPointName.create("com.intellij.javaee.jpaImplementationProvider");

  String getProviderName();

  String getProviderClassName();

  Icon getProviderIcon();

  /** Whether the unit already holds this vendor's connection settings. */
  boolean isConfiguredFor(PersistencePackage unit);

  void setConnectionProperties(PersistenceUnit unit, DatabaseConnectionInfo info);

  void setDefaultProperties(PersistenceUnit unit);
}
