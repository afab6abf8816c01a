package com.intellij.persistence.model;

/**
 * A mapped superclass.
 */
public interface PersistentSuperclass extends PersistentEntityBase {
}
