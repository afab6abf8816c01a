/*
 * Decides whether a descriptor editor applies to a file and builds it: accept and createEditor
 * both resolve the file to its DOM root of the configured class, then take the root's module and
 * its first facet of the configured type. An editor is offered only when both exist, and the
 * subclass's createEditor receives that root and facet.
 */
package com.intellij.javaee.module.view;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.ui.PerspectiveFileEditor;

/**
 * Offers an editor for the descriptor files whose DOM root is of the given class, in a module with a facet of the given
 * type; the editor is made for the root and that facet.
 */
public abstract class AbstractJavaeeFileEditorProvider<T extends DomElement, F extends Facet> implements FileEditorProvider {
  private final Class<T> myRootClass;
  private final FacetTypeId<F> myFacetTypeId;

  protected AbstractJavaeeFileEditorProvider(Class<T> rootClass, FacetTypeId<F> facetTypeId) {
    myRootClass = rootClass;
    myFacetTypeId = facetTypeId;
  }

  protected abstract PerspectiveFileEditor createEditor(T root, F facet);

  @Override
  public boolean accept(Project project, VirtualFile file) {
    T root = findRoot(project, file);
    return root != null && findFacet(root) != null;
  }

  @Override
  public FileEditor createEditor(Project project, VirtualFile file) {
    T root = findRoot(project, file);
    // Relies on accept having returned true for the same file; otherwise the root or the facet may
    // be null here.
    return createEditor(root, findFacet(root));
  }

  private T findRoot(Project project, VirtualFile file) {
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // Files that are not XML, or have no PSI file at all, yield no DOM root.
    if (!(psiFile instanceof XmlFile)) return null;
    DomFileElement<T> fileElement = DomManager.getDomManager(project).getFileElement((XmlFile)psiFile, myRootClass);
    return fileElement == null ? null : fileElement.getRootElement();
  }

  private F findFacet(T root) {
    Module module = root.getModule();
    // When the module has several facets of the type, the first in the manager's list is used.
    return module == null ? null : FacetManager.getInstance(module).getFacetsByType(myFacetTypeId).stream().findFirst().orElse(null);
  }
}
