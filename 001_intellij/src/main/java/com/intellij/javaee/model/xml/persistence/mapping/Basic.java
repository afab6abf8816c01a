package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.GenericDomValue;

/**
 * A &lt;basic&gt; attribute of a mapping file.
 */
public interface Basic extends AttributeWithColumn, com.intellij.javaee.model.common.persistence.mapping.Basic {
  /** Its tag marks a large object. */
  GenericDomValue<String> getLob();
}
