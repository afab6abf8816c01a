package com.intellij.javaee.web.facet;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored settings of a web facet: its web roots and the URLs of its source roots.
 */
public class WebFacetConfigurationImpl implements WebFacetConfiguration {
  private final List<WebRootData> myWebRoots = new ArrayList<>();
  private final List<String> mySourceRoots = new ArrayList<>();

  @Override
  public List<WebRootData> getWebRoots() {
    return myWebRoots;
  }

  public List<String> getSourceRoots() {
    return mySourceRoots;
  }

  @Override
  public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
    return new FacetEditorTab[0];
  }
}
