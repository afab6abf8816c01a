// Stand-in for the IDE host: a problem an inspection found, with its text and fixes.
package com.intellij.codeInspection;

public interface CommonProblemDescriptor {
  String getDescriptionTemplate();

  LocalQuickFix[] getFixes();
}
