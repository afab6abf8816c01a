package com.intellij.javaee.module.view.ejb;

import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.module.components.FacetUrl;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the EJB view's tree: a bean stands under the EJB facet of its module.
 */
public class EjbUrl {
  public static Object[] getPath(EnterpriseBean ejb) {
    List<Object> path = new ArrayList<>();
    Module module = ejb.getModule();
    EjbFacet[] facets = module == null ? new EjbFacet[0] : EjbFacet.getInstances(module);
    path.addAll(facets.length == 0 ? List.of() : List.of(FacetUrl.getPath(facets[0])));
    path.add(ejb);
    return path.toArray();
  }
}
