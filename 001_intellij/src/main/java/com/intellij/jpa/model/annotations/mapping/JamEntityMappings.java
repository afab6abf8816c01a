/*
 * Builds the persistence mappings view of annotated classes. For each kind of object it scans
 * every class that the project's JavaPsiFacade getClasses returns and keeps those for which the
 * matching JAM meta yields an element. Named and native queries are then gathered from the
 * entities and mapped superclasses found this way. The facet supplies the module and through it
 * the project; subclasses can narrow the scan by overriding accepts. Nothing is cached, so each
 * getter rescans the classes.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.javaee.model.common.persistence.mapping.Entity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.List;

/**
 * What the annotated classes of the project declare, for the persistence units of a facet.
 */
public class JamEntityMappings extends CommonModelElement.ModuleBase implements PersistenceMappings, PersistenceMappingsModelHelper {
  /**
   * Used only to get the module; a subclass that passes null here must override getModule, or
   * getModule throws NullPointerException.
   */
  private final PersistenceFacet myFacet;

  public JamEntityMappings(PersistenceFacet facet) {
    myFacet = facet;
  }

  @Override
  public Module getModule() {
    return myFacet.getModule();
  }

  @Override
  public PersistenceMappingsModelHelper getModelHelper() {
    // The mappings object is its own model helper, so getDeclaredAccess and the lists are answered
    // by this same instance.
    return this;
  }

  @Override
  public GenericValue<PsiPackage> getPackage() {
    // Annotated classes give the mappings no package, so a null-valued generic value is returned.
    return AnnotationGenericValue.nullInstance();
  }

  /**
   * Scans all classes on each call in the order getClasses gives; a class is skipped when accepts
   * rejects it or when the meta returns null for it.
   */
  private <T> List<T> elements(JamMemberMeta<PsiClass, ? extends T> meta) {
    List<T> result = new ArrayList<>();
    for (PsiClass psiClass : JavaPsiFacade.getInstance(getModule().getProject()).getClasses()) {
      T element = accepts(psiClass) ? meta.getJamElement(psiClass) : null;
      if (element != null) result.add(element);
    }
    return result;
  }

  /**
   * Hook for subclasses to limit the scan; the base accepts every class.
   */
  protected boolean accepts(PsiClass psiClass) {
    return true;
  }

  @Override
  public List<? extends PersistentEntity> getPersistentEntities() {
    // Delegates to getEntities, so both give the same elements.
    return getEntities();
  }

  public List<? extends Entity> getEntities() {
    return elements(EntityImpl.ENTITY_META);
  }

  @Override
  public List<? extends PersistentSuperclass> getPersistentSuperclasses() {
    return elements(MappedSuperclassImpl.MAPPED_SUPERCLASS_META);
  }

  @Override
  public List<? extends PersistentEmbeddable> getPersistentEmbeddables() {
    return elements(EmbeddableImpl.EMBEDDABLE_META);
  }

  @Override
  public List<? extends PersistenceListener> getPersistentListeners() {
    return elements(EntityListenerImpl.ENTITY_LISTENER_META);
  }

  /** The named queries of the entities and mapped superclasses. */
  @Override
  public List<? extends PersistenceQuery> getNamedQueries() {
    List<PersistenceQuery> result = new ArrayList<>();
    // Entity queries come first, then mapped superclass queries; the lists are concatenated as is,
    // with no merging of duplicates.
    for (PersistentEntity entity : getPersistentEntities()) result.addAll(entity.getEntityModelHelper().getNamedQueries());
    for (PersistentSuperclass superclass : getPersistentSuperclasses()) result.addAll(superclass.getEntityModelHelper().getNamedQueries());
    return result;
  }

  @Override
  public List<? extends PersistenceQuery> getNamedNativeQueries() {
    List<PersistenceQuery> result = new ArrayList<>();
    for (PersistentEntity entity : getPersistentEntities()) result.addAll(entity.getEntityModelHelper().getNamedNativeQueries());
    for (PersistentSuperclass superclass : getPersistentSuperclasses()) result.addAll(superclass.getEntityModelHelper().getNamedNativeQueries());
    return result;
  }

  /** Annotations declare no access for all classes. */
  @Override
  public PropertyMemberType getDeclaredAccess() {
    return null;
  }
}
