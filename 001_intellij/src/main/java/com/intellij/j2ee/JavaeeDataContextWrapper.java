package com.intellij.j2ee;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;

/**
 * The Java EE context of an action: the facets of the module of the element selected in a view.
 */
public class JavaeeDataContextWrapper {
  private final AnActionEvent myEvent;

  public JavaeeDataContextWrapper(AnActionEvent event) {
    myEvent = event;
  }

  /** The first facet of the type in the selected element's module; null when there is none. */
  public <F extends Facet> F getFacet(FacetTypeId<F> typeId) {
    PsiElement element = myEvent.getData(CommonDataKeys.PSI_ELEMENT);
    Module module = element == null ? null : ModuleUtil.findModuleForPsiElement(element);
    return module == null ? null : FacetManager.getInstance(module).getFacetsByType(typeId).stream().findFirst().orElse(null);
  }

  /** True when the context has a facet of the type to create elements in. */
  public boolean canCreateSomething(FacetTypeId<? extends Facet> typeId) {
    return getFacet(typeId) != null;
  }
}
