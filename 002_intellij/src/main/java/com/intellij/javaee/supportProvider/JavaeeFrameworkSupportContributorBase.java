/*
 * Adds a Java EE framework's support to a module: setupFrameworkSupport first asks isApplicable,
 * then hands each exploded artifact, facet and server run configuration that the model offers to a
 * protected hook, skipping any that are null. Every hook here is empty, so a subclass overrides
 * only the ones it needs. The order is artifacts (war, ejb, ear), then facets (web, ejb, app),
 * then the run configuration. The web.xml, ejb-jar.xml and application.xml hooks are not called
 * directly but are handed to StartupManager to run once the project is initialized, because they
 * read the facets' XML roots.
 */
package com.intellij.javaee.supportProvider;

import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.xml.application.JavaeeApplication;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.packaging.artifacts.ModifiableArtifact;

import org.jetbrains.annotations.NotNull;

public abstract class JavaeeFrameworkSupportContributorBase extends JavaeeFrameworkSupportContributor {
  /**
   * Defaults to true; a subclass that returns false makes setupFrameworkSupport return before any
   * hook is called.
   */
  protected boolean isApplicable(final JavaeeFrameworkSupportContributionModel model) {
    return true;
  }

  protected void setupWebXml(final WebApp root, final JavaeeFrameworkSupportContributionModel model) {
  }

  protected void setupEjbJarXml(final EjbJar root, final JavaeeFrameworkSupportContributionModel model) {
  }

  protected void setupApplicationXml(final JavaeeApplication facet, final JavaeeFrameworkSupportContributionModel model) {
  }

  protected void setupExplodedWarArtifact(@NotNull final ModifiableArtifact artifact, final JavaeeFrameworkSupportContributionModel model) {
  }

  protected void setupExplodedEarArtifact(@NotNull final ModifiableArtifact artifact, final JavaeeFrameworkSupportContributionModel model) {
  }

  protected void setupExplodedEjbArtifact(@NotNull final ModifiableArtifact artifact, final JavaeeFrameworkSupportContributionModel model) {
  }

  protected void setupServerRunConfiguration(@NotNull CommonModel configuration, final JavaeeFrameworkSupportContributionModel model) {
  }

  protected void setupAppFacet(final JavaeeApplicationFacet appFacet, final JavaeeFrameworkSupportContributionModel model) {
  }

  protected void setupEjbFacet(EjbFacet ejbFacet, final JavaeeFrameworkSupportContributionModel model) {
  }

  protected void setupWebFacet(WebFacet webFacet, final JavaeeFrameworkSupportContributionModel model) {
  }

  /**
   * Artifact hooks run before facet hooks, and both run before the run-configuration hook; the
   * descriptor hooks are only queued from setupFacets.
   */
  public void setupFrameworkSupport(final JavaeeFrameworkSupportContributionModel model) {
    if (!isApplicable(model)) {
      return;
    }

    setupArtifacts(model);
    setupFacets(model);
    // Null when the model carries no run configuration, in which case setupServerRunConfiguration
    // is not called.
    final CommonModel runConfiguration = model.getRunConfiguration();
    if (runConfiguration != null) {
      setupServerRunConfiguration(runConfiguration, model);
    }
  }

  /**
   * Each facet is looked up by its ID and may be absent; only present facets reach their hook, and
   * the same captured facets are reused by the deferred descriptor step below.
   */
  private void setupFacets(final JavaeeFrameworkSupportContributionModel model) {
    final WebFacet webFacet = model.getFacet(WebFacet.ID);
    if (webFacet != null) {
      setupWebFacet(webFacet, model);
    }

    final EjbFacet ejbFacet = model.getFacet(EjbFacet.ID);
    if (ejbFacet != null) {
      setupEjbFacet(ejbFacet, model);
    }

    final JavaeeApplicationFacet appFacet = model.getFacet(JavaeeApplicationFacet.ID);
    if (appFacet != null) {
      setupAppFacet(appFacet, model);
    }

    // Descriptor setup is deferred until the project is initialized; the null checks are repeated
    // inside because the captured facets may be null, and a facet whose XML root is still null at
    // that point gets no descriptor hook call.
    StartupManager.getInstance(model.getProject()).runWhenProjectIsInitialized(new Runnable() {
      public void run() {
        if (webFacet != null) {
          final WebApp webApp = webFacet.getRoot();
          if (webApp != null) {
            setupWebXml(webApp, model);
          }
        }

        if (ejbFacet != null) {
          final EjbJar ejbJar = ejbFacet.getXmlRoot();
          if (ejbJar != null) {
            setupEjbJarXml(ejbJar, model);
          }
        }

        if (appFacet != null) {
          final JavaeeApplication root = appFacet.getRoot();
          if (root != null) {
            setupApplicationXml(root, model);
          }
        }
      }
    });
  }

  /**
   * Looks up the war, ejb and ear artifacts in that order and calls the matching hook for each one
   * the model returns.
   */
  private void setupArtifacts(final JavaeeFrameworkSupportContributionModel model) {
    final ModifiableArtifact warArtifact = model.getModifiableExplodedWarArtifact();
    if (warArtifact != null) {
      setupExplodedWarArtifact(warArtifact, model);
    }

    final ModifiableArtifact ejbArtifact = model.getModifiableExplodedEjbArtifact();
    if (ejbArtifact != null) {
      setupExplodedEjbArtifact(ejbArtifact, model);
    }

    final ModifiableArtifact earArtifact = model.getModifiableExplodedEarArtifact();
    if (earArtifact != null) {
      setupExplodedEarArtifact(earArtifact, model);
    }
  }

}
