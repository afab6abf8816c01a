// Stand-in for the IDE host: checks a facet's settings while they are edited.
package com.intellij.facet.ui;

public abstract class FacetEditorValidator {
  public abstract ValidationResult check();
}
