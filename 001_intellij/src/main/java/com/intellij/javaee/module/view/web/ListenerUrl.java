package com.intellij.javaee.module.view.web;

import com.intellij.javaee.model.CommonListener;
import com.intellij.javaee.module.components.FacetUrl;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Paths of the Web view's tree: a listener stands under the web facet of its module.
 */
public class ListenerUrl {
  public static Object[] getPath(CommonListener listener) {
    List<Object> path = new ArrayList<>();
    Module module = listener.getModule();
    Collection<WebFacet> facets = module == null ? List.of() : WebFacet.getInstances(module);
    path.addAll(facets.isEmpty() ? List.of() : List.of(FacetUrl.getPath(facets.iterator().next())));
    path.add(listener);
    return path.toArray();
  }
}
