package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;

import java.util.List;

/**
 * The &lt;attributes&gt; of an object of a mapping file.
 */
public interface Attributes extends CommonDomModelElement {
  List<OneToMany> getOneToManys();

  List<ManyToMany> getManyToManys();
}
