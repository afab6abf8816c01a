package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.TableInfoProvider;

/**
 * The table of an element collection.
 */
public interface CollectionTable extends TableInfoProvider {
}
