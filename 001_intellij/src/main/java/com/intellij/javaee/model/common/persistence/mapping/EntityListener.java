package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistenceListener;

/**
 * An entity listener class of the JPA model: what the listener role of its class holds.
 */
public interface EntityListener extends PersistentObject, PersistenceListener {
}
