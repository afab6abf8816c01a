package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentTransientAttribute;

/**
 * An attribute that is not persisted.
 */
public interface Transient extends PersistentTransientAttribute {
}
