package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * When a relationship's target is loaded.
 */
public enum FetchType {
  LAZY, EAGER
}
