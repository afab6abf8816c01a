/*
 * Pairs a class's role with its origin: the persistent object that declares it, and the facet and
 * unit that hold it. Values are set once in the constructor and only read back.
 */
package com.intellij.persistence.roles;

import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentObject;

/**
 * A role of a class in a persistence unit of a facet, with the persistent object that declares it.
 */
public class PersistenceClassRole {
  /**
   * The role kind; PersistenceRoleHolder derives it from the declaring object's type.
   */
  private final PersistenceClassRoleEnum myType;
  private final PersistentObject myPersistentObject;
  private final PersistenceFacet myFacet;
  private final PersistencePackage myPersistenceUnit;

  public PersistenceClassRole(PersistenceClassRoleEnum type, PersistentObject persistentObject, PersistenceFacet facet, PersistencePackage persistenceUnit) {
    myType = type;
    myPersistentObject = persistentObject;
    myFacet = facet;
    myPersistenceUnit = persistenceUnit;
  }

  public PersistenceClassRoleEnum getType() {
    return myType;
  }

  public PersistentObject getPersistentObject() {
    return myPersistentObject;
  }

  public PersistenceFacet getFacet() {
    return myFacet;
  }

  public PersistencePackage getPersistenceUnit() {
    return myPersistenceUnit;
  }
}
