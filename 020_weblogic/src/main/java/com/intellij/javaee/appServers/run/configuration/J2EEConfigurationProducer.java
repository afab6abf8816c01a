/*
 * Produces and recognises application-server run configurations from the module of the user's
 * context. getArtifacts collects, in the artifact manager's order, every artifact that includes
 * that module's output and whose type the configuration's deployment provider supports; without a
 * provider, no filter on type applies. Setting up from context adds a deployment model for each
 * such artifact and names the configuration after the first; an existing configuration counts as
 * made from the context when it already deploys all of them. For example, a module packed by a WAR
 * and a JAR, with a provider that lists only WAR, yields just the WAR, which also gives the
 * configuration its name.
 */
package com.intellij.javaee.appServers.run.configuration;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Ref;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Makes an application-server run configuration for the module the user is in: it deploys the artifacts holding the
 * module's output (those of the kinds the server deploys, when it deploys at all) and is named after the first one.
 */
public abstract class J2EEConfigurationProducer extends RunConfigurationProducer<CommonModel> {
  protected J2EEConfigurationProducer(ConfigurationFactory configurationFactory) {
    super(configurationFactory);
  }

  @Override
  protected boolean setupConfigurationFromContext(CommonModel configuration, ConfigurationContext context, Ref<PsiElement> sourceElement) {
    final List<Artifact> artifacts = getArtifacts(configuration, context);
    // With no module in the context, or no artifact that matches, no configuration is offered.
    if (artifacts.isEmpty()) return false;
    final DeploymentSettings settings = configuration.getDeploymentSettings();
    // When the configuration has no deployment settings, only its name is set and the setup still
    // succeeds.
    if (settings != null) {
      for (Artifact artifact : artifacts) {
        settings.getOrCreateModel(artifact);
      }
    }
    configuration.setName(artifacts.get(0).getName());
    return true;
  }

  @Override
  public boolean isConfigurationFromContext(CommonModel configuration, ConfigurationContext context) {
    final List<Artifact> artifacts = getArtifacts(configuration, context);
    // The configuration may deploy further artifacts; it only has to contain every matching one,
    // and an empty match never counts.
    return !artifacts.isEmpty() && configuration.getDeployedArtifacts().containsAll(artifacts);
  }

  @NotNull
  private static List<Artifact> getArtifacts(CommonModel configuration, ConfigurationContext context) {
    final List<Artifact> result = new ArrayList<>();
    final Module module = context.getModule();
    if (module == null) return result;
    final DeploymentProvider provider = DeploymentManagerEx.getProvider(configuration);
    // A null provider leaves supportedTypes null, which the test below reads as accepting every
    // artifact type.
    final Collection<?> supportedTypes = provider == null ? null : provider.getSupportedArtifactTypes();
    for (Artifact artifact : ArtifactManager.getInstance(context.getProject()).getArtifacts()) {
      if ((supportedTypes == null || supportedTypes.contains(artifact.getArtifactType()))
          && ArtifactUtil.getModulesIncludedInArtifacts(List.of(artifact), context.getProject()).contains(module)) {
        result.add(artifact);
      }
    }
    return result;
  }
}
