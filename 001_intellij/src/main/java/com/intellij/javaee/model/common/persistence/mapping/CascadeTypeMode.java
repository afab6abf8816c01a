package com.intellij.javaee.model.common.persistence.mapping;

/**
 * An operation a relationship may cascade.
 */
public enum CascadeTypeMode {
  ALL, PERSIST, MERGE, REMOVE, REFRESH, DETACH
}
