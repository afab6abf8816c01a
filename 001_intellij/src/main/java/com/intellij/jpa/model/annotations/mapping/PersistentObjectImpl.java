/*
 * Base for persistent objects declared by annotations: it holds the class and answers model
 * questions by reading annotations on it at call time. Its model helper reports @Access,
 * @Inheritance, named and native queries and the primary and secondary tables. It builds the
 * attribute list by passing every field and then every method to JamAttributeConverter. Default
 * access walks up the chain of non-interface superclasses. Equality depends on both the concrete
 * subclass and the wrapped class.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.persistence.mapping.PersistentObject;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity, embeddable or mapped superclass declared by the annotations of its class.
 */
public abstract class PersistentObjectImpl extends CommonModelElement.PsiBase implements PersistentObject {
  public static final JamAnnotationMeta ACCESS_ANNO_META = new JamAnnotationMeta("javax.persistence.Access");
  public static final JamAnnotationMeta INHERITANCE_ANNO_META = new JamAnnotationMeta("javax.persistence.Inheritance");
  public static final JamClassAttributeMeta.Single ID_CLASS_VALUE_META = JamAttributeMeta.singleClass("value");
  /**
   * ID_CLASS_VALUE_META has to be declared above this field, since this initializer registers it
   * on the annotation meta.
   */
  public static final JamAnnotationMeta ID_CLASS_ANNO_META = new JamAnnotationMeta("javax.persistence.IdClass").addAttribute(ID_CLASS_VALUE_META);
  private final PsiClass myClass;

  /**
   * Protected, so only subclasses such as entities, embeddables and mapped superclasses create
   * instances.
   */
  protected PersistentObjectImpl(PsiClass psiClass) {
    myClass = psiClass;
  }

  @Override
  public PsiElement getPsiElement() {
    return myClass;
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return myClass;
  }

  @Override
  public GenericValue<PsiClass> getClazz() {
    return AnnotationGenericValue.getInstance(myClass, null, null);
  }

  public GenericValue<PsiClass> getIdClassValue() {
    // Reads @IdClass on this class only; a superclass's @IdClass is not consulted here.
    return ID_CLASS_VALUE_META.getJam(ID_CLASS_ANNO_META.getAnnotationRef(myClass), () -> null);
  }

  @Override
  public PersistentEntityModelHelper getObjectModelHelper() {
    // A new stateless helper per call; every answer is read from the annotations at that moment.
    return new PersistentEntityModelHelper() {
      @Override
      public boolean isAccessModeFixed() {
        // Fixed only when @Access is on this class itself, even if a superclass carries one,
        // whereas getDefaultAccessMode does look up the chain.
        return ACCESS_ANNO_META.getAnnotation(myClass) != null;
      }

      @Override
      public List<? extends PersistenceQuery> getNamedQueries() {
        return JamCommonUtil.getElementsIncludingSingle(myClass, QueryImpl.NAMED_QUERIES_ANNO_META, QueryImpl.NAMED_QUERIES_VALUE_META);
      }

      @Override
      public List<? extends PersistenceQuery> getNamedNativeQueries() {
        return JamCommonUtil.getElementsIncludingSingle(myClass, QueryImpl.NAMED_NATIVE_QUERIES_ANNO_META, QueryImpl.NAMED_NATIVE_QUERIES_VALUE_META);
      }

      @Override
      public TableInfoProvider getTable() {
        // A TableImpl is returned whether or not @Table is present; what it reads depends on the
        // reference.
        return new TableBaseImpl.TableImpl(TableBaseImpl.TABLE_ANNO_META.getAnnotationRef(myClass));
      }

      @Override
      public List<? extends TableInfoProvider> getSecondaryTables() {
        return JamCommonUtil.getElementsIncludingSingle(myClass, TableBaseImpl.SECONDARY_TABLES_ANNO_META, TableBaseImpl.SECONDARY_TABLES_VALUE_META);
      }

      /** The strategy of @Inheritance on the class; null without it. */
      @Override
      public PersistenceInheritanceType getInheritanceType(PersistentEntity descendant) {
        return AnnotationModelUtil.getObjectValue(INHERITANCE_ANNO_META.getAnnotation(myClass), "strategy", PersistenceInheritanceType.class).getValue();
      }

      /** @Access on the class, else the kind of member that carries the id, else the superclass's access. */
      @Override
      public PropertyMemberType getDefaultAccessMode() {
        // Walks the class, then each superclass. At each level @Access wins; otherwise the first
        // member, fields before methods, that carries @Id or @EmbeddedId sets the mode. For
        // example, a class without @Access whose getter has @Id, under a superclass with
        // @Access(FIELD), gives GETTER, because the class's own members are checked before moving
        // up.
        for (PsiClass psiClass = myClass; psiClass != null; psiClass = superclass(psiClass)) {
          String access = AnnotationModelUtil.getObjectValue(ACCESS_ANNO_META.getAnnotation(psiClass), "value", String.class).getValue();
          // The value is compared as text, and anything other than FIELD maps to GETTER, so
          // @Access(PROPERTY) gives GETTER.
          if (access != null) return "FIELD".equals(access) ? PropertyMemberType.FIELD : PropertyMemberType.GETTER;
          for (PsiMember member : members(psiClass)) {
            if (AnnotationUtil.findAnnotation(member, "javax.persistence.Id", "javax.persistence.EmbeddedId") != null) {
              return member instanceof PsiField ? PropertyMemberType.FIELD : PropertyMemberType.GETTER;
            }
          }
        }
        // Reached only when no class in the chain has @Access or an id member.
        return null;
      }

      @Override
      public List<? extends PersistentAttribute> getAttributes() {
        List<PersistentAttribute> result = new ArrayList<>();
        // Attributes follow member order, fields before methods; members the converter maps to
        // null are left out, and inherited members are not visited.
        for (PsiMember member : members(myClass)) {
          PersistentAttribute attribute = JamAttributeConverter.getAttribute(member);
          if (attribute != null) result.add(attribute);
        }
        return result;
      }
    };
  }

  private static List<PsiMember> members(PsiClass psiClass) {
    // Copied into an ArrayList because List.of is immutable and the methods are appended next.
    List<PsiMember> result = new ArrayList<>(List.of(psiClass.getFields()));
    result.addAll(List.of(psiClass.getMethods()));
    return result;
  }

  private static PsiClass superclass(PsiClass psiClass) {
    // The first supertype that is not an interface counts as the superclass; null when there is
    // none, which ends the walk in getDefaultAccessMode.
    for (PsiClass aSuper : psiClass.getSupers()) {
      if (!aSuper.isInterface()) return aSuper;
    }
    return null;
  }

  @Override
  public boolean equals(Object o) {
    // The exact class check keeps, for example, an entity and a mapped superclass wrapper of the
    // same PsiClass unequal; hashCode uses only the class, which stays consistent because equal
    // objects share it.
    return o != null && o.getClass() == getClass() && ((PersistentObjectImpl)o).myClass.equals(myClass);
  }

  @Override
  public int hashCode() {
    return myClass.hashCode();
  }
}
