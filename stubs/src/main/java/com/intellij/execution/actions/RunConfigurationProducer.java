// Stand-in for the IDE host: makes run configurations of one factory from where the user is (registered as
// runConfigurationProducer).
package com.intellij.execution.actions;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

public abstract class RunConfigurationProducer<T extends RunConfiguration> {
  public static final ExtensionPointName<RunConfigurationProducer<?>> EP_NAME = ExtensionPointName.create("com.intellij.runConfigurationProducer");
  private final ConfigurationFactory myConfigurationFactory;

  protected RunConfigurationProducer(ConfigurationFactory configurationFactory) {
    myConfigurationFactory = configurationFactory;
  }

  protected abstract boolean setupConfigurationFromContext(T configuration, ConfigurationContext context, Ref<PsiElement> sourceElement);

  public abstract boolean isConfigurationFromContext(T configuration, ConfigurationContext context);

  /** A new configuration from the factory's template, set up from the context; null when the producer does not apply there. */
  @SuppressWarnings("unchecked")
  public T createConfigurationFromContext(ConfigurationContext context) {
    T configuration = (T)myConfigurationFactory.createTemplateConfiguration(context.getProject());
    return setupConfigurationFromContext(configuration, context, new Ref<>(null)) ? configuration : null;
  }
}
