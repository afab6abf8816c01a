package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.persistence.model.PersistentSuperclass;

/**
 * A &lt;mapped-superclass&gt; of a mapping file.
 */
public interface MappedSuperclass extends PersistentObjectBase, PersistentSuperclass {
  IdClass getIdClass();
}
