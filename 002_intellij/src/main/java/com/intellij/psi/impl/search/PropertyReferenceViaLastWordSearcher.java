/*
 * Finds usages of a property key inside JSP and JSPX files by queuing a word search with the
 * reference-search optimizer. processQuery takes the property's name and passes it through
 * getKeyToSearch, which returns either the whole name or only its last word depending on a JSP
 * manager setting. Projects whose taglib index holds neither JSTL fmt namespace are skipped, and a
 * global scope is narrowed to JSP file types before the search is queued. Matching occurrences to
 * references happens later, when the optimizer runs the queued search; the consumer is never
 * called here.
 */
package com.intellij.psi.impl.search;

import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.findUsages.PropertySearcher;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.jsp.JspManager;
import com.intellij.psi.impl.source.jsp.JspManagerImpl;
import com.intellij.psi.impl.source.jsp.TaglibIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertyReferenceViaLastWordSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters>
  implements PropertySearcher {
  public PropertyReferenceViaLastWordSearcher() {
    // Passing true asks the base class to run processQuery inside a read action.
    super(true);
  }

  public void processQuery(@NotNull final ReferencesSearch.SearchParameters queryParameters,
                           @NotNull final Processor<PsiReference> consumer) {
    PsiElement refElement = queryParameters.getElementToSearch();
    String name;
    // Elements that are not properties, and properties without a name, produce no search; the
    // assignment inside the condition runs only once the instanceof check has passed.
    if (!(refElement instanceof IProperty)  || (name = ((IProperty)refElement).getName()) == null) return;
    Project project = refElement.getProject();
    final String lastWord = getKeyToSearch(name, project);

    if (lastWord == null) return;
    if (!isRelevantForProject(project)) return;

    SearchScope searchScope = queryParameters.getEffectiveSearchScope();
    if (searchScope instanceof GlobalSearchScope) {
      // Only a global scope can be narrowed this way; any other scope is searched as given.
      searchScope = GlobalSearchScope.getScopeRestrictedByFileTypes((GlobalSearchScope)searchScope, new FileType[]{StdFileTypes.JSP, StdFileTypes.JSPX});
    }
    queryParameters.getOptimizer().searchWord(lastWord, searchScope, UsageSearchContext.IN_FOREIGN_LANGUAGES, false, refElement);
  }

  static boolean isRelevantForProject(final Project project) {
    return findNamespace("http://java.sun.com/jsp/jstl/fmt", project) || findNamespace("http://java.sun.com/jstl/fmt", project);
  }

  private static boolean findNamespace(String namespace, Project project) {
    // processValues reports false when the processor stops early, and this processor stops at the
    // first value, so the negation is true exactly when some file in the project-wide scope
    // carries the namespace.
    return !FileBasedIndex.getInstance().processValues(TaglibIndex.NAME, namespace, null, new FileBasedIndex.ValueProcessor<TaglibIndex.TaglibInfo>() {
      public boolean process(final VirtualFile file, final TaglibIndex.TaglibInfo value) {
        return false;
      }
    }, GlobalSearchScope.allScope(project));
  }

  @Nullable
  public String getKeyToSearch(String propertyName, Project project) {
    // With the setting off, the full property name is searched. With it on, a dotted key such as
    // error.login.failed splits into words and only failed is searched.
    if (!((JspManagerImpl)JspManager.getInstance(project)).getState().searchForPrefixedReferences) return propertyName;
    final List<String> words = StringUtil.getWordsIn(propertyName);
    // A name with no words at all gives null, which makes processQuery return without searching.
    if (words.isEmpty()) return null;
    return words.get(words.size() - 1);
  }
}
