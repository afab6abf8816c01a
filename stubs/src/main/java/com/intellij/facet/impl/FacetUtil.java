// Stand-in for the IDE host: whether a facet is still in its module's facets.
package com.intellij.facet.impl;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;

import java.util.Arrays;

public class FacetUtil {
  public static boolean isRegistered(Facet<?> facet) {
    return Arrays.asList(FacetManager.getInstance(facet.getModule()).getAllFacets()).contains(facet);
  }
}
