// Stand-in for the IDE host: a fix offered with a facet validation error (a button beside the message).
package com.intellij.facet.ui;

import javax.swing.JComponent;

public abstract class FacetConfigurationQuickFix {
  private final String myFixButtonText;

  protected FacetConfigurationQuickFix() {
    this(null);
  }

  protected FacetConfigurationQuickFix(String fixButtonText) {
    myFixButtonText = fixButtonText;
  }

  public final String getFixButtonText() {
    return myFixButtonText;
  }

  public abstract void run(JComponent place);
}
