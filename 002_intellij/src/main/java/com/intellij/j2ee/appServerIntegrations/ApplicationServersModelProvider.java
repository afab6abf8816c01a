package com.intellij.j2ee.appServerIntegrations;

import com.intellij.javaee.serverInstances.ApplicationServersManager;

/**
 * Gives a server's settings page the model of the servers being edited on the Application Servers page.
 */
public interface ApplicationServersModelProvider {
  ApplicationServersManager.ApplicationServersManagerModifiableModel getApplicationServersModel();
}
