package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.TableInfoProvider;

/**
 * The join table of a relationship.
 */
public interface JoinTable extends TableInfoProvider {
}
