/*
 * Registers a run-configuration producer for WebLogic instances by handing the J2EE producer base
 * an inline factory. The factory keeps no state of its own: its type, icon and name come from the
 * WebLogic instance configuration type, and template creation is passed to that type's first
 * factory.
 */
package com.intellij.javaee.weblogic.runDebug.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javaee.appServers.run.configuration.J2EEConfigurationProducer;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class WeblogicConfigurationProducer extends J2EEConfigurationProducer {
  public WeblogicConfigurationProducer() {
    super(new ConfigurationFactory() {
      @NotNull
      public ConfigurationType getType() {
        return WeblogicInstanceRunConfigurationType.getInstance();
      }

      public Icon getIcon() {
        return getType().getIcon();
      }

      @Nls
      @NotNull
      public String getName() {
        return getType().getDisplayName();
      }

      @NotNull
      @Override
      public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        // Uses element 0 of the type's factory array, so the type must expose at least one factory
        // or this call throws.
        return getType().getConfigurationFactories()[0].createTemplateConfiguration(project);
      }
    });
  }
}
