/*
 * Gathers the cascade modes read from a relationship annotation's values into an enum set for the
 * CascadeType model.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.common.persistence.mapping.CascadeType;
import com.intellij.javaee.model.common.persistence.mapping.CascadeTypeMode;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The cascade of a relationship annotation: one mode for each item of its cascade array.
 */
public class CascadeTypeImpl implements CascadeType {
  private final AttributeBaseImpl myAttribute;
  private final List<AnnotationGenericValue<CascadeTypeMode>> myModes;

  public CascadeTypeImpl(AttributeBaseImpl attribute, List<AnnotationGenericValue<CascadeTypeMode>> modes) {
    myAttribute = attribute;
    myModes = modes;
  }

  @Override
  public Set<CascadeTypeMode> getCascadeModes() {
    // An EnumSet drops duplicates and iterates in enum order, so values PERSIST, PERSIST, MERGE
    // yield {PERSIST, MERGE}; an empty list yields an empty set.
    Set<CascadeTypeMode> result = EnumSet.noneOf(CascadeTypeMode.class);
    for (AnnotationGenericValue<CascadeTypeMode> mode : myModes) {
      // Values that did not resolve to a mode are skipped, since adding null to an EnumSet throws
      // NullPointerException.
      if (mode.getValue() != null) result.add(mode.getValue());
    }
    return result;
  }
}
