package com.intellij.jpa.util;

import com.intellij.facet.FacetManager;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.Property;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.util.containers.ContainerUtil;

import java.util.Properties;

/**
 * JPA helpers: the facet of a module, the properties of a persistence unit.
 */
public class JpaUtil {
  /** The module's first JPA facet, or null. */
  public static JpaFacet getJpaFacet(Module module) {
    return module == null ? null : ContainerUtil.getFirstItem(FacetManager.getInstance(module).getFacetsByType(JpaFacet.ID));
  }

  /** The value of the unit's property of the name, else of the alias; null when neither is set. */
  public static String findPersistenceUnitProperty(PersistencePackage unit, String name, String alias) {
    Properties properties = unit.getModelHelper().getPersistenceUnitProperties();
    String value = properties.getProperty(name);
    return value != null || alias == null ? value : properties.getProperty(alias);
  }

  /** Sets the property of the name, and of the alias when one is given, adding the properties that are missing. */
  public static void setPersistenceUnitProperty(PersistenceUnit unit, String name, String alias, String value) {
    for (String propertyName : alias == null ? new String[]{name} : new String[]{name, alias}) {
      Property property = null;
      for (Property existing : unit.getProperties().getProperties()) {
        if (propertyName.equals(existing.getName().getStringValue())) property = existing;
      }
      if (property == null) {
        property = unit.getProperties().addProperty();
        property.getName().setStringValue(propertyName);
      }
      property.getValue().setStringValue(value);
    }
  }
}
