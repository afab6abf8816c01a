// Stand-in for the IDE host: the search for the direct inheritors of a class, run by its registered executors.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;

public final class DirectClassInheritorsSearch {
  public static final class SearchParameters {
    private final PsiClass myClass;

    public SearchParameters(PsiClass aClass) {
      myClass = aClass;
    }

    public PsiClass getClassToProcess() {
      return myClass;
    }
  }
}
