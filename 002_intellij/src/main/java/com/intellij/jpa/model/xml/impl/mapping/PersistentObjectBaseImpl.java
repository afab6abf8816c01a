/*
 * Gives mapping-file entities, mapped superclasses and embeddables their persistent-object model
 * through ObjectHelper. ObjectHelper is an inner helper made on each request, and it reads the
 * enclosing element's access value and its attributes tag. Named and native queries are always
 * empty here. EntityImpl's helper extends ObjectHelper, so entities share these answers.
 * accessType is also used by the mappings root.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.model.xml.persistence.mapping.Embeddable;
import com.intellij.javaee.model.xml.persistence.mapping.MappedSuperclass;
import com.intellij.javaee.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.GenericValue;

import java.util.Collections;
import java.util.List;

/**
 * An entity, mapped superclass or embeddable of a mapping file, read as a persistent object: its class, access and
 * attributes (its queries are not modelled yet).
 */
public abstract class PersistentObjectBaseImpl extends BaseImpl implements PersistentObjectBase {
  /** FIELD is field access, PROPERTY getter access; null for none. */
  static PropertyMemberType accessType(String access) {
    // The comparison is case-sensitive: "FIELD" gives FIELD, while "field" or null gives null.
    return "FIELD".equals(access) ? PropertyMemberType.FIELD : "PROPERTY".equals(access) ? PropertyMemberType.GETTER : null;
  }

  @Override
  public PersistentEntityBaseModelHelper getObjectModelHelper() {
    // A fresh helper is made per call, and EntityImpl overrides this to return its entity helper
    // instead.
    return new ObjectHelper();
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return getXmlTag();
  }

  /**
   * The class is non-static so that its methods read the enclosing element's access and
   * attributes.
   */
  class ObjectHelper implements PersistentEntityBaseModelHelper {
    @Override
    public List<? extends PersistenceQuery> getNamedQueries() {
      return Collections.emptyList();
    }

    @Override
    public List<? extends PersistenceQuery> getNamedNativeQueries() {
      return Collections.emptyList();
    }

    @Override
    public PropertyMemberType getDefaultAccessMode() {
      return accessType(getAccess().getValue());
    }

    @Override
    public boolean isAccessModeFixed() {
      // Access is fixed exactly when the element's own access value is "FIELD" or "PROPERTY"; no
      // other source is consulted.
      return getDefaultAccessMode() != null;
    }

    @Override
    public List<? extends PersistentAttribute> getAttributes() {
      // Each call builds a new flat list from the element's attributes tag, in the order
      // AttributeImpl.list gives.
      return AttributeImpl.list(PersistentObjectBaseImpl.this.getAttributes());
    }
  }

  public abstract static class MappedSuperclassImpl extends PersistentObjectBaseImpl implements MappedSuperclass {
    @Override
    public GenericValue<PsiClass> getIdClassValue() {
      // A mapped superclass takes its id class from the class value of its id-class child, as
      // EntityImpl does for entities.
      return getIdClass().getClazz();
    }
  }

  public abstract static class EmbeddableImpl extends PersistentObjectBaseImpl implements Embeddable {
  }
}
