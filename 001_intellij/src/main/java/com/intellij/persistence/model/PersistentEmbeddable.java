package com.intellij.persistence.model;

/**
 * An embeddable class.
 */
public interface PersistentEmbeddable extends PersistentObject {
}
