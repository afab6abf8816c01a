/*
 * QL type of a collection, compared by value through its component type so that equal collections
 * work as keys.
 */
package com.intellij.jpa.ql.types;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/** A collection of values of the component type (null when unknown). */
public class QlCollectionType extends QlType {
  private final QlType myComponentType;

  public QlCollectionType(@Nullable QlType componentType) {
    super("collection");
    myComponentType = componentType;
  }

  @Nullable
  public QlType getComponentType() {
    return myComponentType;
  }

  @Override
  public boolean equals(Object o) {
    // Requires the exact same class, so a QlIndexedCollectionType never equals a plain collection
    // with the same component. Two null components count as equal.
    return o != null && o.getClass() == getClass() && Objects.equals(((QlCollectionType)o).myComponentType, myComponentType);
  }

  @Override
  public int hashCode() {
    // Hashes only the component type, which matches equals.
    return Objects.hashCode(myComponentType);
  }
}
