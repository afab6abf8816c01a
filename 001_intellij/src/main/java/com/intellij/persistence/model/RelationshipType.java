package com.intellij.persistence.model;

/**
 * The multiplicity of a relationship, this side first.
 */
public enum RelationshipType {
  ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY;

  /** This side (the first word) or the other side (the last) is many. */
  public boolean isMany(boolean thisSide) {
    return (thisSide ? name().substring(0, name().indexOf('_')) : name().substring(name().lastIndexOf('_') + 1)).equals("MANY");
  }
}
