// Stand-in for the IDE host: walks from an element up through the scopes that hold it, up to maxScope, handing their
// declarations to the processor (each element's processDeclarations).
package com.intellij.psi.scope.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public class PsiScopesUtil {
  public static boolean treeWalkUp(PsiScopeProcessor processor, PsiElement entrance, PsiElement maxScope) {
    PsiElement previous = null;
    for (PsiElement scope = entrance; scope != null; previous = scope, scope = scope.getParent()) {
      if (!scope.processDeclarations(processor, ResolveState.initial(), previous, entrance)) return false;
      if (scope == maxScope) break;
    }
    return true;
  }
}
