package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jpa.model.annotations.mapping.JamAttributeBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.psi.PsiMember;
import com.intellij.util.xml.ModelMergerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A kind of attribute (basic, id, one-to-many, ...): the model interface its attributes implement, the annotation that
 * declares it and the JAM metas that read it. Every kind made is known by its annotation and its interface, in the
 * order made.
 */
public class AttributeType implements PersistentAttributeType {
  private static final List<AttributeType> ourTypes = new ArrayList<>();
  private final Class<? extends PersistentAttribute> myAttributeClass;
  private final String myAnnotation;
  private final AttributeComponent myComponent;
  private final ComponentType myComponentType;
  private final RelationshipType myRelationshipType;
  private final boolean myIdAttribute;
  private final JamMemberMeta<PsiMember, ? extends JamAttributeBase>[] myJamMetas;

  @SafeVarargs
  public AttributeType(Class<? extends PersistentAttribute> attributeClass, String annotation, AttributeComponent component, ComponentType componentType,
                       RelationshipType relationshipType, boolean idAttribute, JamMemberMeta<PsiMember, ? extends JamAttributeBase>... jamMetas) {
    myAttributeClass = attributeClass;
    myAnnotation = annotation;
    myComponent = component;
    myComponentType = componentType;
    myRelationshipType = relationshipType;
    myIdAttribute = idAttribute;
    myJamMetas = jamMetas;
    synchronized (ourTypes) {
      ourTypes.add(this);
    }
  }

  private static List<AttributeType> types() {
    JpaAttributeType.BASIC.getAttributeClass(); // the JPA kinds are made when first read
    synchronized (ourTypes) {
      return new ArrayList<>(ourTypes);
    }
  }

  public static List<JamMemberMeta<PsiMember, ? extends JamAttributeBase>> getAllJamMetas() {
    List<JamMemberMeta<PsiMember, ? extends JamAttributeBase>> result = new ArrayList<>();
    for (AttributeType type : types()) result.addAll(Arrays.asList(type.myJamMetas));
    return result;
  }

  /** The qualified names of the annotations that declare an attribute kind. */
  public static Set<String> getAttributeAnnotations() {
    Set<String> result = new LinkedHashSet<>();
    for (AttributeType type : types()) result.add(type.myAnnotation);
    return result;
  }

  public static AttributeType getAttributeType(String annotation) {
    return types().stream().filter(type -> type.myAnnotation.equals(annotation)).findFirst().orElse(null);
  }

  /** The first kind whose interface the attribute (or one of a merged attribute's implementations) implements. */
  public static AttributeType getAttributeType(PersistentAttribute attribute) {
    return types().stream().filter(type -> ModelMergerUtil.getImplementation(attribute, type.myAttributeClass) != null).findFirst().orElse(null);
  }

  /** The relationship kind of the type; null when none is. */
  public static AttributeType getAttributeType(RelationshipType relationshipType) {
    return types().stream().filter(type -> type.myRelationshipType == relationshipType).findFirst().orElse(null);
  }

  /** The qualified name of the annotation that declares an attribute of the type. */
  public String getAnnotation() {
    return myAnnotation;
  }

  /** The name of its annotation without the package ("OneToMany"). */
  public String getTypeName() {
    return StringUtil.getShortName(myAnnotation);
  }

  public Class<? extends PersistentAttribute> getAttributeClass() {
    return myAttributeClass;
  }

  public JamMemberMeta<PsiMember, ? extends JamAttributeBase>[] getJamMetas() {
    return myJamMetas;
  }

  public boolean isIdAttribute() {
    return myIdAttribute;
  }

  /** Null for a kind that is no relationship. */
  public RelationshipType getRelationshipType() {
    return myRelationshipType;
  }

  @Override
  public boolean accepts(AttributeComponent component, ComponentType type) {
    return component == myComponent && (type == ComponentType.ANY || myComponentType == ComponentType.ANY || type == myComponentType);
  }
}
