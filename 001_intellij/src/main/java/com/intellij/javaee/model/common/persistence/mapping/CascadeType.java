package com.intellij.javaee.model.common.persistence.mapping;

import java.util.Set;

/**
 * The operations a relationship cascades.
 */
public interface CascadeType {
  Set<CascadeTypeMode> getCascadeModes();
}
