package com.intellij.javaee.supportProvider;

/**
 * Adds to what the Java EE framework support of the Add Framework wizard set up (facets, artifacts, descriptors, run
 * configuration).
 */
public abstract class JavaeeFrameworkSupportContributor {
  public abstract void setupFrameworkSupport(JavaeeFrameworkSupportContributionModel model);
}
