// Stand-in for the IDE host: a layout node that stands for a facet.
package com.intellij.packaging.impl.elements;

import com.intellij.facet.Facet;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

public interface FacetBasedPackagingElement {
  Facet findFacet(PackagingElementResolvingContext context);
}
