package com.intellij.persistence.model.presentation;

import com.intellij.persistence.model.PersistentAttribute;

/**
 * How an attribute is shown: by its name.
 */
public class PersistentAttributePresentation {
  public String getName(PersistentAttribute attribute) {
    return attribute.getName().getValue();
  }
}
