package com.intellij.javaee.model.enums;

/**
 * Who manages a bean's transactions: the bean or the container.
 */
public enum TransactionType {
  BEAN, CONTAINER
}
