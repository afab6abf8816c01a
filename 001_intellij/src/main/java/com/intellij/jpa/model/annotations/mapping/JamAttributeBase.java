package com.intellij.jpa.model.annotations.mapping;

import com.intellij.javaee.model.common.persistence.mapping.ColumnBase;
import com.intellij.persistence.model.PersistentAttribute;

/**
 * An attribute declared by the annotations (or the defaults) of a member.
 */
public interface JamAttributeBase extends PersistentAttribute {
  ColumnBase getColumn();
}
