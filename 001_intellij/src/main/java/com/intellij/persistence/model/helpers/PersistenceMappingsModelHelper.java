package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.psi.util.PropertyMemberType;

import java.util.List;

/**
 * What a mapping source declares, read the same way whatever the source.
 */
public interface PersistenceMappingsModelHelper {
  List<? extends PersistentEntity> getPersistentEntities();

  List<? extends PersistentSuperclass> getPersistentSuperclasses();

  List<? extends PersistentEmbeddable> getPersistentEmbeddables();

  List<? extends PersistenceListener> getPersistentListeners();

  List<? extends PersistenceQuery> getNamedQueries();

  List<? extends PersistenceQuery> getNamedNativeQueries();

  /** The access the source declares for all its objects; null when it declares none. */
  PropertyMemberType getDeclaredAccess();
}
