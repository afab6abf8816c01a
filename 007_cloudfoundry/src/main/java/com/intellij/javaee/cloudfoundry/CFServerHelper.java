package com.intellij.javaee.cloudfoundry;

import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerInfo;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;
import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * Creates the account settings of a Cloud Foundry server and their editor. A cloud has no installation, so its server
 * has no libraries.
 */
public class CFServerHelper implements ApplicationServerHelper {
  @NotNull
  public ApplicationServerInfo getApplicationServerInfo(ApplicationServerPersistentData persistentData) {
    return new ApplicationServerInfo(new File[0], CFIntegration.getInstance().getName());
  }

  @NotNull
  public ApplicationServerPersistentData createPersistentDataEmptyInstance() {
    return new CFPersistentData();
  }

  public ApplicationServerPersistentDataEditor<CFPersistentData> createConfigurable() {
    return new CFPersistentDataEditor();
  }
}
