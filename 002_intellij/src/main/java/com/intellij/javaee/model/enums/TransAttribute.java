package com.intellij.javaee.model.enums;

/**
 * The transaction attributes of beans and their methods.
 */
public enum TransAttribute {
  NOT_SUPPORTED, SUPPORTS, REQUIRED, REQUIRES_NEW, MANDATORY, NEVER
}
