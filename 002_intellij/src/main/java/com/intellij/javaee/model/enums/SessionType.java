package com.intellij.javaee.model.enums;

/**
 * The kinds of session beans.
 */
public enum SessionType {
  STATEFUL, STATELESS, SINGLETON
}
