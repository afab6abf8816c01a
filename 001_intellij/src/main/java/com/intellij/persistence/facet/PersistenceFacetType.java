package com.intellij.persistence.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;

/**
 * The kind of a facet that holds persistence units (JPA).
 */
public abstract class PersistenceFacetType<F extends Facet & PersistenceFacet, C extends FacetConfiguration> extends FacetType<F, C> {
  protected PersistenceFacetType(FacetTypeId<F> id, String stringId, String presentableName) {
    super(id, stringId, presentableName);
  }
}
