// Stand-in for the IDE host: picks, for a detected facet's source, the facet (or configuration) it goes under.
package com.intellij.facet.autodetecting;

import java.util.Collection;

public interface UnderlyingFacetSelector<S, U> {
  U selectUnderlyingFacet(S source, Collection<U> underlyingFacets);
}
