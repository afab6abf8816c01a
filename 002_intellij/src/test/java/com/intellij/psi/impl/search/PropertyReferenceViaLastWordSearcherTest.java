package com.intellij.psi.impl.search;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.lang.properties.IProperty;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.jsp.JspManager;
import com.intellij.psi.impl.source.jsp.JspManagerImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.QueryExecutor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PropertyReferenceViaLastWordSearcherTest {
  @TempDir File dir;

  /**
   * Joins the property interface and PsiElement so a single proxy can serve as the search target.
   */
  interface Property extends IProperty, PsiElement {
  }

  private static List<SearchRequestCollector.WordRequest> search(Project project, String key) {
    // The map's entries give the property's name and project.
    Property property = PackagingFixture.proxy(Property.class, java.util.Map.of("getName", key, "getProject", project));
    ReferencesSearch.SearchParameters parameters = new ReferencesSearch.SearchParameters(property, GlobalSearchScope.projectScope(project));
    QueryExecutor<PsiReference, ReferencesSearch.SearchParameters> searcher = ExtensionPointName.<QueryExecutor<PsiReference, ReferencesSearch.SearchParameters>>create(
      "com.intellij.referencesSearch").findExtension(PropertyReferenceViaLastWordSearcher.class);
    // The consumer accepts every reference, but the test reads only the requests queued on the
    // optimizer.
    searcher.execute(parameters, reference -> true);
    return parameters.getOptimizer().getWordRequests();
  }

  @Test
  void aPropertyKeyIsSearchedInJspsByItsLastWordOnceTheProjectHasTheJstlFmtTaglib() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    f.module("web", "web/src");
    // Without a taglib whose uri is the JSTL fmt one, the searcher queues nothing.
    assertTrue(search(f.project, "app.page.title").isEmpty(), "no fmt taglib: no JSP can use the key");

    // A tld file in a source root, declaring the JSTL fmt uri, enables the search.
    f.file("web/src/META-INF/fmt.tld", "<taglib><tlib-version>1.1</tlib-version><uri>http://java.sun.com/jsp/jstl/fmt</uri></taglib>");
    List<SearchRequestCollector.WordRequest> requests = search(f.project, "app.page.title");
    assertEquals(1, requests.size());
    // The last dot-separated word of app.page.title is title.
    assertEquals("title", requests.get(0).word());
    assertEquals(UsageSearchContext.IN_FOREIGN_LANGUAGES, requests.get(0).searchContext());
    GlobalSearchScope scope = (GlobalSearchScope)requests.get(0).scope();
    // The scope holds a JSP in the web module but not a Java source in its source root.
    assertTrue(scope.contains(LocalFileSystem.getInstance().findFileByIoFile(f.file("web/a.jsp", ""))));
    assertFalse(scope.contains(LocalFileSystem.getInstance().findFileByIoFile(f.file("web/src/A.java", ""))));
    // A key made of dots alone has no last word, so no request is made.
    assertTrue(search(f.project, "...").isEmpty(), "a key without words");

    ((JspManagerImpl)JspManager.getInstance(f.project)).getState().searchForPrefixedReferences = false;
    // With prefixed-reference search turned off, the request is for the whole key rather than its
    // last word.
    assertEquals("app.page.title", search(f.project, "app.page.title").get(0).word());
  }
}
