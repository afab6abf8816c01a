/*
 * Base class for JPA implementation providers. Each provider is described by a display name, a
 * provider class name, and the four persistence-unit property keys that hold the JDBC driver, URL,
 * user and password. Subclasses pass these values to the constructor, and the methods then read or
 * write unit properties under those keys through JpaUtil.
 */
package com.intellij.jpa;

import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.database.DatabaseConnectionInfo;
import com.intellij.persistence.model.PersistencePackage;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JpaImplementationProviderBase implements JpaImplementationProvider {
  private final String myDisplayName;
  private final String myProviderClassName;
  private final String myPropertyDriver;
  private final String myPropertyUrl;
  private final String myPropertyUser;
  private final String myPropertyPassword;

  protected JpaImplementationProviderBase(@NotNull String displayName,
                                          @NotNull String providerClass,
                                          @NotNull String driver,
                                          @NotNull String url,
                                          @NotNull String user,
                                          @NotNull String password) {
    myDisplayName = displayName;
    myProviderClassName = providerClass;
    myPropertyDriver = driver;
    myPropertyUrl = url;
    myPropertyUser = user;
    myPropertyPassword = password;
  }

  @NotNull
  public String getProviderName() {
    return myDisplayName;
  }

  @NonNls
  public String getProviderClassName() {
    return myProviderClassName;
  }

  /**
   * A unit counts as configured as soon as the URL property is found; the driver, user and
   * password keys are not checked.
   */
  public boolean isConfiguredFor(final PersistencePackage unit) {
    return JpaUtil.findPersistenceUnitProperty(unit, myPropertyUrl, null) != null;
  }

  public void setConnectionProperties(final PersistenceUnit unit, final DatabaseConnectionInfo info) {
    // Writes the URL, driver, user and password in that order. Each write uses the alias from
    // getPropertyAlias, which is null unless a subclass overrides it.
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyUrl, getPropertyAlias(myPropertyUrl), info.getEffectiveUrl());
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyDriver, getPropertyAlias(myPropertyDriver), info.getDriverClass());
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyUser, getPropertyAlias(myPropertyUser), info.getUsername());
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyPassword, getPropertyAlias(myPropertyPassword), info.getPassword());
  }

  @Nullable
  protected String getPropertyAlias(String propertyName) {
    return null;
  }

  /**
   * Resets a unit to this provider. It sets the unit's provider element to the provider class
   * name, then writes all four connection properties as empty strings, without aliases.
   */
  public void setDefaultProperties(final PersistenceUnit unit) {
    unit.getProvider().setStringValue(myProviderClassName);
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyUrl, null, "");
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyDriver, null, "");
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyUser, null, "");
    JpaUtil.setPersistenceUnitProperty(unit, myPropertyPassword, null, "");
  }

}
