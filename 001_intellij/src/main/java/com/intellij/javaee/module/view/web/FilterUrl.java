package com.intellij.javaee.module.view.web;

import com.intellij.javaee.web.CommonFilter;
import com.intellij.javaee.module.components.FacetUrl;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Paths of the Web view's tree: a filter stands under the web facet of its module.
 */
public class FilterUrl {
  public static Object[] getPath(CommonFilter filter) {
    List<Object> path = new ArrayList<>();
    Module module = filter.getModule();
    Collection<WebFacet> facets = module == null ? List.of() : WebFacet.getInstances(module);
    path.addAll(facets.isEmpty() ? List.of() : List.of(FacetUrl.getPath(facets.iterator().next())));
    path.add(filter);
    return path.toArray();
  }
}
