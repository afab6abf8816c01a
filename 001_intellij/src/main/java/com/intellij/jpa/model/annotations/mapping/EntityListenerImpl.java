/*
 * Models an entity listener class as a persistence element that points at its PsiClass. Its model
 * helper reports no attributes, no default access mode and access that is not fixed, so a listener
 * takes part in mappings without contributing any mapped state.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.common.persistence.mapping.EntityListener;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * An entity listener declared by annotations: the classes an entity names in @EntityListeners.
 */
public class EntityListenerImpl extends CommonModelElement.PsiBase implements EntityListener {
  public static final JamAnnotationMeta ENTITY_LISTENERS_ANNO_META = new JamAnnotationMeta("javax.persistence.EntityListeners");
  public static final JamMemberMeta<PsiClass, EntityListenerImpl> ENTITY_LISTENER_META = new JamMemberMeta<>(null, EntityListenerImpl.class);
  private final PsiClass myClass;

  public EntityListenerImpl(PsiClass psiClass) {
    myClass = psiClass;
  }

  @Override
  public PsiElement getPsiElement() {
    return myClass;
  }

  @Override
  public GenericValue<PsiClass> getClazz() {
    // The class is wrapped directly, not read from any annotation attribute.
    return AnnotationGenericValue.getInstance(myClass, null, null);
  }

  /** A listener maps no attributes. */
  @Override
  public PersistentObjectModelHelper getObjectModelHelper() {
    // A new stateless helper is built on every call, so separate calls return interchangeable
    // instances.
    return new PersistentObjectModelHelper() {
      @Override
      public PropertyMemberType getDefaultAccessMode() {
        // Null means no access mode is derived for a listener, unlike PersistentObjectImpl, which
        // looks at @Access and id members.
        return null;
      }

      @Override
      public boolean isAccessModeFixed() {
        return false;
      }

      @Override
      public List<? extends PersistentAttribute> getAttributes() {
        // An immutable empty list; callers cannot add to it.
        return List.of();
      }
    };
  }
}
