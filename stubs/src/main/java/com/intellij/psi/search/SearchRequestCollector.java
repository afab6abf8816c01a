// Stand-in for the IDE host: the further word searches a reference search asks for; the host runs them afterwards
// (here they are kept, as asked).
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchRequestCollector {
  public record WordRequest(String word, SearchScope scope, short searchContext, boolean caseSensitive, PsiElement searchTarget) {
  }

  private final List<WordRequest> myWordRequests = new CopyOnWriteArrayList<>();

  public void searchWord(String word, SearchScope searchScope, short searchContext, boolean caseSensitive, PsiElement searchTarget) {
    myWordRequests.add(new WordRequest(word, searchScope, searchContext, caseSensitive, searchTarget));
  }

  public List<WordRequest> getWordRequests() {
    return myWordRequests;
  }
}
