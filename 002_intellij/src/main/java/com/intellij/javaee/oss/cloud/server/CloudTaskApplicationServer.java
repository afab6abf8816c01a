/*
 * Minimal ApplicationServer that wraps an integration and a persistent data object so a
 * CommonModel can be built for one-off tasks such as connection tests. The server has a fixed
 * name, reports no framework libraries and never reports itself disposed. Renaming it or asking
 * for its library throws UnsupportedOperationException.
 */
package com.intellij.javaee.oss.cloud.server;

import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.openapi.roots.libraries.Library;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CloudTaskApplicationServer implements ApplicationServer {
  private final CloudIntegration myIntegration;
  private final CloudPersistentData myPersistentData;

  public CloudTaskApplicationServer(CloudIntegration integration, CloudPersistentData persistentData) {
    myIntegration = integration;
    myPersistentData = persistentData;
  }

  public String getName() {
    return "Task application server";
  }

  public AppServerIntegration getSourceIntegration() {
    return myIntegration;
  }

  public void setSourceIntegrationName(String integrationName) {
    // Renaming is unsupported.
    throw new UnsupportedOperationException();
  }

  @NotNull
  public Library getLibrary() {
    // This server has no library, so any caller that needs one fails here.
    throw new UnsupportedOperationException();
  }

  @NotNull
  public Collection<Library> getFrameworkLibraries() {
    // Empty rather than null, so callers can iterate without a null check.
    return Collections.emptyList();
  }

  public ApplicationServerPersistentData getPersistentData() {
    return myPersistentData;
  }

  public boolean isDisposed() {
    // Never reports disposal, so holders treat it as live for as long as they keep it.
    return false;
  }
}
