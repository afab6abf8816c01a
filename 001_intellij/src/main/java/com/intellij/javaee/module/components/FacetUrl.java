package com.intellij.javaee.module.components;

import com.intellij.facet.Facet;

/**
 * Paths of the Java EE view's tree: a facet stands under its module.
 */
public class FacetUrl {
  public static Object[] getPath(Facet<?> facet) {
    return new Object[]{facet.getModule(), facet};
  }
}
