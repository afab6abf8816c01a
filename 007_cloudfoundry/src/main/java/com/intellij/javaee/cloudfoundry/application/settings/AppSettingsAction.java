/*
 * Defines the action that edits Cloud Foundry application settings by handing its base class an
 * AppSettingsTask, a title, an empty second string and the Properties icon.
 */
package com.intellij.javaee.cloudfoundry.application.settings;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtension;
import com.intellij.javaee.cloudfoundry.application.AppConfigActionBase;

public class AppSettingsAction extends AppConfigActionBase<CFAgentExtension> {

  public AppSettingsAction() {
    super(new AppSettingsTask(), "Edit application settings", "", AllIcons.Actions.Properties);
  }

}
