package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.util.xml.GenericValue;

/**
 * A column of a mapping.
 */
public interface ColumnBase {
  GenericValue<String> getName();
}
