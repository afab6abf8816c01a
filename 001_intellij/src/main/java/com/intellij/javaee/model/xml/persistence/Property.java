package com.intellij.javaee.model.xml.persistence;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * A &lt;property name value/&gt; of a persistence unit.
 */
public interface Property extends DomElement {
  GenericAttributeValue<String> getName();

  GenericAttributeValue<String> getValue();
}
