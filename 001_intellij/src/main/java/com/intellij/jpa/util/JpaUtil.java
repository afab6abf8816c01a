package com.intellij.jpa.util;

import com.intellij.facet.FacetManager;
import com.intellij.javaee.model.common.persistence.mapping.CascadeType;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.Property;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.jpa.model.annotations.mapping.QueryImpl;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

/**
 * JPA helpers: the facet of a module, the properties of a persistence unit, attributes' types and cascades.
 */
public class JpaUtil {
  /** The module's first JPA facet, or null. */
  public static JpaFacet getJpaFacet(Module module) {
    return module == null ? null : ContainerUtil.getFirstItem(FacetManager.getInstance(module).getFacetsByType(JpaFacet.ID));
  }

  /** The type's class (a collection's element class) has the role in some persistence unit. */
  public static boolean isPersistentObject(PsiType type, PersistenceClassRoleEnum role) {
    PsiClass psiClass = PsiTypesUtil.getPsiClass(type);
    return psiClass != null && Arrays.stream(PersistenceCommonUtil.getPersistenceRoles(psiClass)).anyMatch(r -> r.getType() == role);
  }

  /** The first persistent object of the kind that the class is, in any unit; null when it is none. */
  public static <C extends PersistentObject> C getFirstPersistentObjectOfClass(PsiClass psiClass, Class<C> kind) {
    PersistenceClassRole role = getFirstPersistenceRoleWithClass(psiClass, kind);
    return role == null ? null : kind.cast(role.getPersistentObject());
  }

  /** The first role of the class, in any unit, whose persistent object is of the kind; null when it has none. */
  public static PersistenceClassRole getFirstPersistenceRoleWithClass(PsiClass psiClass, Class<? extends PersistentObject> kind) {
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      if (kind.isInstance(role.getPersistentObject())) return role;
    }
    return null;
  }

  /** The names of the operations cascaded. */
  public static Collection<String> getCascadeTypes(CascadeType cascade) {
    return ContainerUtil.map(cascade.getCascadeModes(), Enum::name);
  }

  /** The type of the attribute's member (a field's type, a getter's return type), else what the function gives. */
  public static PsiType findType(PersistentAttribute attribute, Function<PersistentAttribute, PsiType> defaultType) {
    PsiMember member = attribute.getPsiMember();
    return member != null ? PropertyUtil.getPropertyType(member) : defaultType.fun(attribute);
  }

  /** The first of the references that is of the class, or null. */
  public static <T extends PsiReference> T findReferenceOfType(PsiReference[] references, Class<T> referenceClass) {
    for (PsiReference reference : references) {
      if (referenceClass.isInstance(reference)) return referenceClass.cast(reference);
    }
    return null;
  }

  /** The element that holds the query's text (its annotation's query attribute), or null when it is not known. */
  public static PsiElement getQueryElement(PersistenceQuery query) {
    Object value = query instanceof QueryImpl ? ((QueryImpl)query).getAnnotation().findAttributeValue("query") : null;
    return value instanceof PsiElement ? (PsiElement)value : null;
  }

  /** The JPA provider whose class the unit names, else (when asked) the first one configured for the unit; null when none. */
  public static JpaImplementationProvider findJpaProvider(PersistenceFacet facet, PersistencePackage unit, boolean configured) {
    String providerClass = unit instanceof PersistenceUnit ? ((PersistenceUnit)unit).getProvider().getStringValue() : null;
    for (JpaImplementationProvider provider : JpaImplementationProvider.EP_NAME.getExtensionList()) {
      if (provider.getProviderClassName().equals(providerClass)) return provider;
    }
    for (JpaImplementationProvider provider : JpaImplementationProvider.EP_NAME.getExtensionList()) {
      if (configured && provider.isConfiguredFor(unit)) return provider;
    }
    return null;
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
