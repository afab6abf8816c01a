// Stand-in for the IDE host: finds the DOM file elements of a root class; holds the file elements made so far.
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

public final class DomService {
  private static final DomService ourInstance = new DomService();
  private final List<DomFileElement<?>> myFileElements = new ArrayList<>();

  public static DomService getInstance() {
    return ourInstance;
  }

  /** A file element the host has made from an XML file. */
  public synchronized void addFileElement(DomFileElement<?> fileElement) {
    myFileElements.add(fileElement);
  }

  public synchronized void clear() {
    myFileElements.clear();
  }

  @SuppressWarnings("unchecked")
  public synchronized <T extends DomElement> List<DomFileElement<T>> getFileElements(Class<T> rootClass, Project project, GlobalSearchScope scope) {
    List<DomFileElement<T>> result = new ArrayList<>();
    for (DomFileElement<?> element : myFileElements) {
      if (rootClass.isInstance(element.getRootElement()) && (scope == null || scope.isSearchInModuleContent(element.getModule()))) {
        result.add((DomFileElement<T>)element);
      }
    }
    return result;
  }
}
