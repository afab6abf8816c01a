// Stand-in for the IDE host: gets the declarations a walk over scopes finds; false stops the walk.
package com.intellij.psi.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

public interface PsiScopeProcessor {
  enum Event {
    SET_DECLARATION_HOLDER
  }

  boolean execute(PsiElement element, ResolveState state);

  default void handleEvent(Event event, Object associated) {
  }
}
