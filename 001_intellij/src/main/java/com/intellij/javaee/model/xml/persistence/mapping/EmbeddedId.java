package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * The &lt;embedded-id&gt; of a mapping file: an id whose value is an embeddable object.
 */
public interface EmbeddedId extends Embedded, com.intellij.javaee.model.common.persistence.mapping.EmbeddedId {
}
