/*
 * Supplies the Heroku deployment-name editor, giving the base editor a factory that builds a new
 * default configuration on each call, plus the label for the custom-name option.
 */
package com.intellij.javaee.heroku.cloud;

import com.intellij.openapi.util.Factory;
import com.intellij.remoteServer.util.CloudDeploymentNameEditor;

public class HerokuDeploymentNameEditor extends CloudDeploymentNameEditor<HerokuDeploymentConfiguration> {
  public HerokuDeploymentNameEditor() {
    super(new Factory<HerokuDeploymentConfiguration>() {
      @Override
      public HerokuDeploymentConfiguration create() {
        return new HerokuDeploymentConfiguration();
      }
    }, "Use custom application name:");
  }
}
