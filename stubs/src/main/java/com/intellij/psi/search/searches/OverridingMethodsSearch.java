// Stand-in for the IDE host: the search for the methods overriding a method, run by its registered executors.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiMethod;

public final class OverridingMethodsSearch {
  public static final class SearchParameters {
    private final PsiMethod myMethod;

    public SearchParameters(PsiMethod method) {
      myMethod = method;
    }

    public PsiMethod getMethod() {
      return myMethod;
    }
  }
}
