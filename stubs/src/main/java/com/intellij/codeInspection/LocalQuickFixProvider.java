// Stand-in for the IDE host: a reference that offers fixes when it does not resolve.
package com.intellij.codeInspection;

public interface LocalQuickFixProvider {
  LocalQuickFix[] getQuickFixes();
}
