// Stand-in for the IDE host: the outcome of a facet validator: OK, or an error message with an optional quick fix.
package com.intellij.facet.ui;

public class ValidationResult {
  public static final ValidationResult OK = new ValidationResult(null, null);
  private final String myErrorMessage;
  private final FacetConfigurationQuickFix myQuickFix;

  public ValidationResult(String errorMessage, FacetConfigurationQuickFix quickFix) {
    myErrorMessage = errorMessage;
    myQuickFix = quickFix;
  }

  public boolean isOk() {
    return myErrorMessage == null;
  }

  public String getErrorMessage() {
    return myErrorMessage;
  }

  public FacetConfigurationQuickFix getQuickFix() {
    return myQuickFix;
  }
}
