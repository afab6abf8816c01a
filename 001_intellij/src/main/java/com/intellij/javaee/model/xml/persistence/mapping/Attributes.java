/*
 * Groups the attribute elements of a mapping-file object by kind, with one list per kind. The
 * embedded id is the only one returned as a single element rather than a list.
 */
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;

import java.util.List;

/**
 * The &lt;attributes&gt; of an object of a mapping file.
 */
public interface Attributes extends CommonDomModelElement {
  List<Id> getIds();

  EmbeddedId getEmbeddedId();

  List<Basic> getBasics();

  List<Version> getVersions();

  List<ManyToOne> getManyToOnes();

  List<OneToMany> getOneToManys();

  List<OneToOne> getOneToOnes();

  List<ManyToMany> getManyToManys();

  List<Embedded> getEmbeddeds();

  List<Transient> getTransients();
}
