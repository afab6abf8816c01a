// Stand-in for the IDE host: the base of facet editor contexts, giving the artifacts being edited in Project Structure.
package com.intellij.facet.impl.ui;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContext;

public abstract class FacetEditorContextBase implements FacetEditorContext {
  public abstract ArtifactsStructureConfigurableContext getArtifactsStructureContext();
}
