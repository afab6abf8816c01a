package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * How an enum value is stored.
 */
public enum Enumerated {
  ORDINAL, STRING
}
