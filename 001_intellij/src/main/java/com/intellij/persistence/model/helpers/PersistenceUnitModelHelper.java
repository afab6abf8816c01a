package com.intellij.persistence.model.helpers;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.GenericValue;

import java.util.List;
import java.util.Properties;

/**
 * What a persistence unit holds, read the same way whatever its source.
 */
public interface PersistenceUnitModelHelper {
  /** The unit's properties (name to value). */
  Properties getPersistenceUnitProperties();

  GenericValue<Boolean> getExcludeUnlistedClasses();

  List<? extends GenericValue<PsiFile>> getJarFiles();

  /** The unit's mapping files (orm.xml), as their mappings of the class. */
  <T> List<? extends GenericValue<T>> getMappingFiles(Class<T> mappingsClass);

  /** The classes the unit lists. */
  List<? extends GenericValue<PsiClass>> getClasses();

  /** A mapping the unit is given besides its descriptor (none for a unit of persistence.xml). */
  Object getAdditionalMapping();
}
