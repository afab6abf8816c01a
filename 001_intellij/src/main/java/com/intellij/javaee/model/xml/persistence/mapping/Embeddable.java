package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.persistence.model.PersistentEmbeddable;

/**
 * An &lt;embeddable&gt; of a mapping file.
 */
public interface Embeddable extends PersistentObjectBase, PersistentEmbeddable {
}
