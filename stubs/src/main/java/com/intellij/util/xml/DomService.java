// Stand-in for the IDE host: finds the DOM file elements of a root class: of the project's XML files, and those added by hand.
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;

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
    List<DomFileElement<?>> elements = new ArrayList<>(myFileElements);
    for (VirtualFile file : project == null ? List.<VirtualFile>of() : FilenameIndex.getAllFilesByExt(project, "xml")) {
      PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
      DomFileElement<T> element = psiFile instanceof XmlFile xml ? DomManager.getDomManager(project).getFileElement(xml, rootClass) : null;
      if (element != null && !elements.contains(element)) elements.add(element);
    }
    List<DomFileElement<T>> result = new ArrayList<>();
    for (DomFileElement<?> element : elements) {
      // Scope is checked against the element's module in this stub, not against its file as the
      // IDE checks it, and a null scope admits every element.
      if (rootClass.isInstance(element.getRootElement()) && (scope == null || scope.isSearchInModuleContent(element.getModule()))) {
        result.add((DomFileElement<T>)element);
      }
    }
    return result;
  }
}
