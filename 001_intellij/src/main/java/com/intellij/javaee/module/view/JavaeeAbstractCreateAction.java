package com.intellij.javaee.module.view;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

import javax.swing.Icon;

/**
 * Makes a new element of a facet (type C) from the folder selected in a view, in the folder's package, and selects the
 * element made in its view.
 */
public abstract class JavaeeAbstractCreateAction<C extends Facet, E> extends AnAction {
  private final FacetTypeId<C> myFacetTypeId;

  protected JavaeeAbstractCreateAction(String text, String description, Icon icon, FacetTypeId<C> facetTypeId) {
    super(text, description, icon);
    myFacetTypeId = facetTypeId;
  }

  /** The element made; null when the user cancelled. */
  protected abstract E createElement(C facet, String packageName, PsiDirectory directory);

  protected abstract void showAndSelect(C facet, E element);

  /** The facet of the type in the module of the folder selected; null when there is none. */
  protected C getFacet(AnActionEvent e) {
    PsiElement selected = e.getData(CommonDataKeys.PSI_ELEMENT);
    Module module = selected instanceof PsiDirectory ? ModuleUtil.findModuleForPsiElement(selected) : null;
    return module == null ? null : FacetManager.getInstance(module).getFacetsByType(myFacetTypeId).stream().findFirst().orElse(null);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    PsiElement selected = e.getData(CommonDataKeys.PSI_ELEMENT);
    if (!(selected instanceof PsiDirectory)) return;
    PsiDirectory directory = (PsiDirectory)selected;
    C facet = getFacet(e);
    if (facet == null) return;
    PsiPackage aPackage = JavaDirectoryService.getInstance().getPackage(directory);
    E element = createElement(facet, aPackage == null ? "" : aPackage.getQualifiedName(), directory);
    if (element != null) showAndSelect(facet, element);
  }
}
