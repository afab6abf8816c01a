/*
 * The DOM view of a persistence-unit element. It holds the name attribute, provider, the mapping
 * files, jar files and classes the unit lists, the transaction type and the properties. Add
 * methods append new child elements.
 */
package com.intellij.javaee.model.xml.persistence;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * A &lt;persistence-unit&gt; of persistence.xml.
 */
public interface PersistenceUnit extends CommonDomModelElement, PersistencePackage {
  @Override
  GenericAttributeValue<String> getName();

  /**
   * isValid comes from both parents, and Java needs an override when one of them supplies a
   * default. This override keeps the DOM element's check.
   */
  @Override
  default boolean isValid() {
    return CommonDomModelElement.super.isValid();
  }

  GenericDomValue<String> getProvider();

  List<GenericDomValue<String>> getMappingFiles();

  List<GenericDomValue<PsiFile>> getJarFiles();

  /** The managed classes the unit lists (&lt;class&gt;). */
  List<GenericDomValue<PsiClass>> getClasses();

  /** Set: only the classes listed are managed. */
  GenericDomValue<Boolean> getExcludeUnlistedClasses();

  GenericAttributeValue<PersistenceUnitTransactionType> getTransactionType();

  Properties getProperties();

  /**
   * Each add call appends one more child element and returns its value for the caller to fill in.
   */
  GenericDomValue<String> addJarFile();

  GenericDomValue<String> addMappingFile();

  GenericDomValue<String> addClass();
}
