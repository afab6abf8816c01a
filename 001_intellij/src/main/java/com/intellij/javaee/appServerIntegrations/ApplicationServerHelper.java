package com.intellij.javaee.appServerIntegrations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the settings of a server of one integration, their editor, and finds the installation the settings point at.
 */
public interface ApplicationServerHelper {
  /**
   * The default name and jars of the installation the settings point at.
   */
  @NotNull
  ApplicationServerInfo getApplicationServerInfo(ApplicationServerPersistentData persistentData) throws CantFindApplicationServerJarsException;

  @NotNull
  ApplicationServerPersistentData createPersistentDataEmptyInstance();

  /**
   * The editor of the settings; null when they have none.
   */
  @Nullable
  ApplicationServerPersistentDataEditor<? extends ApplicationServerPersistentData> createConfigurable();
}
