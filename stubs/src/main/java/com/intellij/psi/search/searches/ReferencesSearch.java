// Stand-in for the IDE host: the search for the references to an element, run by its registered executors (extension
// point com.intellij.referencesSearch).
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;

public final class ReferencesSearch {
  public static final class SearchParameters {
    private final PsiElement myElement;
    private final SearchScope myScope;
    private final SearchRequestCollector myOptimizer = new SearchRequestCollector();

    public SearchParameters(PsiElement elementToSearch, SearchScope scope) {
      myElement = elementToSearch;
      myScope = scope;
    }

    public PsiElement getElementToSearch() {
      return myElement;
    }

    public SearchScope getEffectiveSearchScope() {
      return myScope;
    }

    public SearchRequestCollector getOptimizer() {
      return myOptimizer;
    }
  }
}
