package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentEntity;

/**
 * An entity of the JPA model.
 */
public interface Entity extends PersistentEntity {
}
