package com.intellij.persistence.model;

/**
 * The multiplicity of a relationship, this side first.
 */
public enum RelationshipType {
  ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY;

  /** This side's attribute holds many (the last word) or the other side's does (the first). */
  public boolean isMany(boolean thisSide) {
    return (thisSide ? name().substring(name().lastIndexOf('_') + 1) : name().substring(0, name().indexOf('_'))).equals("MANY");
  }

  /** The type of the other side's attribute: one-to-many answers many-to-one and the reverse. */
  public RelationshipType getInverseType() {
    return valueOf(name().substring(name().lastIndexOf('_') + 1) + "_TO_" + name().substring(0, name().indexOf('_')));
  }
}
