package com.intellij.javaee.model.enums;

/**
 * How many beans stand on one side of a container-managed relationship.
 */
public enum Multiplicity {
  ONE, MANY
}
