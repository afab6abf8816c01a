package com.intellij.codeInspection;

import org.jetbrains.annotations.NonNls;

/**
 * Display names of the groups the JSP inspections are listed under.
 */
public interface JspInspectionGroupNames {
  @NonNls String JSP_INSPECTIONS = "JSP Inspections";
}
