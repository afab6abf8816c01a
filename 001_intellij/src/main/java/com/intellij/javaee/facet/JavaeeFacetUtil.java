package com.intellij.javaee.facet;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the Java EE facet types.
 */
public class JavaeeFacetUtil {
  private static final JavaeeFacetUtil ourInstance = new JavaeeFacetUtil();

  public static JavaeeFacetUtil getInstance() {
    return ourInstance;
  }

  /** The facet of the type of the element's module; null when it has none. */
  public <F extends JavaeeFacet> F getJavaeeFacet(PsiElement element, FacetTypeId<F> facetTypeId) {
    Module module = ModuleUtil.findModuleForPsiElement(element);
    return module == null ? null : FacetManager.getInstance(module).getFacetsByType(facetTypeId).stream().findFirst().orElse(null);
  }

  /** The ids of the registered Java EE facet types, in registration order. */
  @SuppressWarnings("unchecked")
  public List<FacetTypeId<? extends JavaeeFacet>> getAllJavaeeFacetTypes() {
    List<FacetTypeId<? extends JavaeeFacet>> result = new ArrayList<>();
    for (FacetType<?, ?> type : FacetType.EP_NAME.getExtensionList()) {
      if (type instanceof JavaeeFacetType) result.add(((JavaeeFacetType<?, ?>)type).getId());
    }
    return result;
  }
}
