package com.intellij.jpa.ql.types;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/** A list (indexed by numbers) or a map (indexed by its keys). */
public class QlIndexedCollectionType extends QlCollectionType {
  private final QlType myIndexType;

  public QlIndexedCollectionType(@Nullable QlType indexType, @Nullable QlType componentType) {
    super(componentType);
    myIndexType = indexType;
  }

  @Nullable
  public QlType getIndexType() {
    return myIndexType;
  }

  /** A map entry is neither its key nor its value. */
  @Nullable
  public QlType getEntryType() {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    return super.equals(o) && Objects.equals(((QlIndexedCollectionType)o).myIndexType, myIndexType);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hashCode(myIndexType);
  }
}
