// Stand-in for the IDE host: what a facet's settings editor works on.
package com.intellij.facet.ui;

import com.intellij.facet.Facet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public interface FacetEditorContext {
  Project getProject();

  Module getModule();

  Facet getFacet();
}
