package com.intellij.persistence.model;

/**
 * The multiplicity of a relationship, this side first.
 */
public enum RelationshipType {
  ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY
}
