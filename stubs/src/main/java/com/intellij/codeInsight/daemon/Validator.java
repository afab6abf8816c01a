// Stand-in for the IDE host: checks an element and reports what it finds to the highlighting pass's host.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

public interface Validator<T> {
  void validate(T context, ValidationHost host);

  interface ValidationHost {
    enum ErrorType { WARNING, ERROR }

    void addMessage(PsiElement context, String message, ErrorType type);
  }
}
