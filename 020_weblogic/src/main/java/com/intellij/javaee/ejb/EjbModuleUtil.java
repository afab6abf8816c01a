package com.intellij.javaee.ejb;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EjbModuleUtil {
  private EjbModuleUtil() {
  }

  /**
   * The EJB facet of the module the model element belongs to; null when the element has no module or the module
   * no EJB facet.
   */
  @Nullable
  public static EjbFacet getEjbFacet(@NotNull CommonModelElement element) {
    final Module module = element.getModule();
    if (module == null) return null;
    final EjbFacet[] facets = EjbFacet.getInstances(module);
    return facets.length == 0 ? null : facets[0];
  }
}
