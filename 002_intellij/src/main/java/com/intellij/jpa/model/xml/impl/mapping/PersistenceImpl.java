package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.model.xml.persistence.Persistence;

/**
 * The root of persistence.xml; its sub-elements come from the tags.
 */
public abstract class PersistenceImpl extends BaseImpl implements Persistence {
}
