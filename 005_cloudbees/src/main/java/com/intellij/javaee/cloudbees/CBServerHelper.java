/*
 * Describes a CloudBees account to the application-server framework. The server info carries no
 * library files and the integration's display name. Empty settings are a fresh CBPersistentData,
 * and CBPersistentDataEditor edits them.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerInfo;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A CloudBees account as an application server: its settings (domain and credentials) and their editor; it has no jars.
 */
public class CBServerHelper implements ApplicationServerHelper {
  @NotNull
  public ApplicationServerInfo getApplicationServerInfo(ApplicationServerPersistentData persistentData) {
    // The empty File array means there are no server jars to put on a class path.
    return new ApplicationServerInfo(new File[0], CBIntegration.getInstance().getPresentableName());
  }

  @NotNull
  public ApplicationServerPersistentData createPersistentDataEmptyInstance() {
    return new CBPersistentData();
  }

  public ApplicationServerPersistentDataEditor<? extends ApplicationServerPersistentData> createConfigurable() {
    return new CBPersistentDataEditor();
  }
}
