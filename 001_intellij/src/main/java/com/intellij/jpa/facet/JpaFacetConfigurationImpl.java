/*
 * Holds a JPA facet's settings as the descriptor set passed to the constructor and returns that
 * same object on request. It creates an empty array of editor tabs.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.util.descriptors.ConfigFileInfoSet;

public class JpaFacetConfigurationImpl implements JpaFacetConfiguration {
  private final ConfigFileInfoSet myDescriptors;

  public JpaFacetConfigurationImpl(ConfigFileInfoSet descriptors) {
    myDescriptors = descriptors;
  }

  @Override
  public ConfigFileInfoSet getDescriptorsConfiguration() {
    return myDescriptors;
  }

  @Override
  public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
    return new FacetEditorTab[0];
  }
}
