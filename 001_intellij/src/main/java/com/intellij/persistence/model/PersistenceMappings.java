package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;

import java.util.List;

/**
 * The persistent objects one mapping source (a mapping file, or the annotated classes) declares.
 */
public interface PersistenceMappings extends CommonModelElement {
  List<? extends PersistentObject> getPersistentObjects();
}
