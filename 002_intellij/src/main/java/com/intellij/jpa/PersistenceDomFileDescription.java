/*
 * Describes persistence.xml files to the DOM framework. Files whose root tag is persistence, in
 * one of the accepted namespaces, get a Persistence model built from the registered implementation
 * classes and annotated by JpaDomAnnotator. When a JPA facet exists, the model is tied to that
 * facet's modification tracker.
 */
package com.intellij.jpa;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.highlighting.JpaDomAnnotator;
import com.intellij.jpa.model.xml.impl.PersistenceUnitImpl;
import com.intellij.jpa.model.xml.impl.mapping.PersistenceImpl;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.highlighting.DomElementsAnnotator;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PersistenceDomFileDescription extends DomFileDescription<Persistence> {

  public PersistenceDomFileDescription() {
    super(Persistence.class, "persistence");
  }

  /**
   * Maps each model interface to the class that implements it, so DOM elements of these types are
   * built from those classes.
   */
  protected void initializeFileDescription() {
    registerImplementation(CommonDomModelElement.class, BaseImpl.class);
    registerImplementation(Persistence.class, PersistenceImpl.class);
    registerImplementation(PersistenceUnit.class, PersistenceUnitImpl.class);
  }

  @Override
  public DomElementsAnnotator createAnnotator() {
    return new JpaDomAnnotator(); 
  }

  public boolean isMyFile(@NotNull final XmlFile file, final Module module) {
    String nameSpace = JavaeeUtil.getRootTagNS(file, "persistence");
    // Accepts a root namespace that is empty or one of the two listed namespaces; a null namespace
    // from getRootTagNS is rejected.
    return nameSpace != null && nameSpace.isEmpty() ||
      "http://java.sun.com/xml/ns/persistence".equals(nameSpace) ||
      "http://xmlns.jcp.org/xml/ns/persistence".equals(nameSpace);
  }

  @NotNull
  public Set<? extends Object> getDependencyItems(final XmlFile file) {
    // When the file's module has a JPA facet, changes tracked by that facet invalidate the DOM
    // model; otherwise the default dependencies apply.
    JpaFacet jpaFacet = JpaUtil.getJpaFacet(ModuleUtil.findModuleForPsiElement(file));
    if (jpaFacet != null) {
      return Collections.singleton(jpaFacet.getModificationTracker());
    } else {
      return super.getDependencyItems(file);
    }
  }

  @Override
  public boolean isAutomaticHighlightingEnabled() {
    return false;
  }
}
