package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

/**
 * An &lt;association-override&gt; of a mapping file: the join columns of the relationship it names.
 */
public interface AssociationOverride extends CommonDomModelElement {
  GenericAttributeValue<String> getName();

  List<JoinColumn> getJoinColumns();

  JoinTable getJoinTable();
}
