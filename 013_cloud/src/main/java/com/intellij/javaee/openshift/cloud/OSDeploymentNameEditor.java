/*
 * Supplies the deployment editor's custom application name field, creating a fresh
 * OSDeploymentConfiguration through a factory whenever one is needed.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.openapi.util.Factory;
import com.intellij.remoteServer.util.CloudDeploymentNameEditor;

public class OSDeploymentNameEditor extends CloudDeploymentNameEditor<OSDeploymentConfiguration> {

  public OSDeploymentNameEditor() {
    super(new Factory<OSDeploymentConfiguration>() {
      @Override
      public OSDeploymentConfiguration create() {
        return new OSDeploymentConfiguration();
      }
    }, "Use custom application name:");
  }

}
