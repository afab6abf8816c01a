/*
 * Implements each kind of mapping-file attribute element over its DOM tag, and each attribute acts
 * as its own model helper. The Java member is looked up in the enclosing persistent object's class
 * under the attribute's name. Target classes and field access are derived from that member, while
 * id-ness, container kind and relationship kind come from the AttributeType of the tag.
 * RelationImpl adds relationship answers read from the tag's values, filling in defaults where a
 * value is unset. list flattens an attributes tag into one list for the object helpers.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.javaee.model.xml.persistence.mapping.AttributeBase;
import com.intellij.javaee.model.xml.persistence.mapping.AttributeWithColumn;
import com.intellij.javaee.model.xml.persistence.mapping.Attributes;
import com.intellij.javaee.model.xml.persistence.mapping.Basic;
import com.intellij.javaee.model.xml.persistence.mapping.Embedded;
import com.intellij.javaee.model.xml.persistence.mapping.EmbeddedId;
import com.intellij.javaee.model.xml.persistence.mapping.FetchType;
import com.intellij.javaee.model.xml.persistence.mapping.Id;
import com.intellij.javaee.model.xml.persistence.mapping.ManyToMany;
import com.intellij.javaee.model.xml.persistence.mapping.ManyToOne;
import com.intellij.javaee.model.xml.persistence.mapping.OneToMany;
import com.intellij.javaee.model.xml.persistence.mapping.OneToOne;
import com.intellij.javaee.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.javaee.model.xml.persistence.mapping.RelationAttributeBase;
import com.intellij.javaee.model.xml.persistence.mapping.Transient;
import com.intellij.javaee.model.xml.persistence.mapping.Version;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentAttributeModelHelper;
import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.util.FunctionUtil;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An attribute of a mapping file, read as a persistent attribute: the field (else the getter) its name names in its
 * object's class, its kind (AttributeType) from its tag, its column from &lt;column&gt;. Map keys, cascades and
 * element collections of mapping files are not modelled.
 */
public abstract class AttributeImpl extends BaseImpl implements AttributeBase, PersistentAttributeModelHelper {
  /** The attributes of every kind the tag holds, in the order of the schema. */
  static List<PersistentAttribute> list(Attributes attributes) {
    // Ids come first. The embedded-id child is a single element and is counted only when its tag
    // exists in the file; the remaining kinds follow in the fixed order below. Two ids, one basic
    // and a transient give [id, id, basic, transient].
    List<PersistentAttribute> result = new ArrayList<>(attributes.getIds());
    if (attributes.getEmbeddedId().getXmlTag() != null) result.add(attributes.getEmbeddedId());
    for (List<? extends PersistentAttribute> kind : List.of(attributes.getBasics(), attributes.getVersions(), attributes.getManyToOnes(), attributes.getOneToManys(),
                                                            attributes.getOneToOnes(), attributes.getManyToManys(), attributes.getEmbeddeds(), attributes.getTransients())) {
      result.addAll(kind);
    }
    return result;
  }

  @Override
  public PsiMember getPsiMember() {
    // The result is null when there is no enclosing persistent object, its class does not resolve,
    // or the attribute has no name.
    PsiClass owner = getPersistentObject() == null ? null : getPersistentObject().getClazz().getValue();
    String name = getName().getValue();
    if (owner == null || name == null) return null;
    PsiField field = owner.findFieldByName(name, true);
    // Fields win, superclasses included: a name "price" with both a field and a getPrice getter
    // yields the field. Only when no field exists is a non-static getter searched for, again
    // through superclasses.
    return field != null ? field : PropertyUtil.findPropertyGetter(owner, name, false, true);
  }

  @Override
  public PsiType getPsiType() {
    return JpaUtil.findType(this, FunctionUtil.nullConstant());
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return getXmlTag();
  }

  @Override
  public PersistentObject getPersistentObject() {
    // The nearest enclosing entity, mapped superclass or embeddable; the strict flag excludes the
    // attribute itself.
    return getParentOfType(PersistentObjectBase.class, true);
  }

  @Override
  public PersistentAttributeModelHelper getAttributeModelHelper() {
    return this;
  }

  /** The given class when it is set, else the class of the member's value (of its elements, for a collection). */
  GenericValue<PsiClass> targetClass(GenericValue<PsiClass> given) {
    // An explicitly set class is returned unchanged. An unset class with no resolvable member is
    // also returned unchanged, still without a value. Otherwise a new value wraps the class
    // derived from the member's type on every call.
    PsiMember member = getPsiMember();
    return given.getValue() != null || member == null ? given
           : AnnotationGenericValue.getInstance(PsiTypesUtil.getPsiClass(PersistenceCommonUtil.getTargetEntityType(member)), null, null);
  }

  @Override
  public boolean isFieldAccess() {
    // Access counts as field access exactly when the member resolved to a field; a getter or an
    // unresolved member gives false.
    return getPsiMember() instanceof PsiField;
  }

  @Override
  public boolean isIdAttribute() {
    return AttributeType.getAttributeType(this).isIdAttribute();
  }

  @Override
  public List<? extends GenericValue<String>> getMappedColumns() {
    // Attributes with a column child report a one-entry list holding that column's name value; all
    // other kinds report an empty list.
    return this instanceof AttributeWithColumn ? Collections.singletonList(((AttributeWithColumn)this).getColumn().getName()) : Collections.emptyList();
  }

  @Override
  public boolean isContainer() {
    return AttributeType.getAttributeType(this).accepts(PersistentAttributeType.AttributeComponent.COLLECTION_VALUE, PersistentAttributeType.ComponentType.ANY);
  }

  @Override
  public boolean isLob() {
    // An attribute is a lob only when it is a basic whose lob child tag is actually present.
    return this instanceof Basic && ((Basic)this).getLob().getXmlTag() != null;
  }

  @Override
  public GenericValue<PsiClass> getMapKeyClass() {
    // Map key classes are not read from mapping files, so this always holds no value.
    return AnnotationGenericValue.nullInstance();
  }

  public abstract static class IdImpl extends AttributeImpl implements Id {
  }

  public abstract static class BasicImpl extends AttributeImpl implements Basic {
  }

  public abstract static class VersionImpl extends AttributeImpl implements Version {
  }

  public abstract static class TransientImpl extends AttributeImpl implements Transient {
  }

  public abstract static class EmbeddedImpl extends AttributeImpl implements Embedded {
    @Override
    public GenericValue<PsiClass> getTargetEmbeddableClass() {
      // An embedded tag carries no explicit class here, so the target always comes from the
      // member's type.
      return targetClass(AnnotationGenericValue.nullInstance());
    }
  }

  public abstract static class EmbeddedIdImpl extends EmbeddedImpl implements EmbeddedId {
  }

  /** A relationship: the rules of the annotation model's (AttributeBaseImpl), read from the tag. */
  public abstract static class RelationImpl extends AttributeImpl implements RelationAttributeBase, PersistentRelationshipAttributeModelHelper {
    @Override
    public PersistentRelationshipAttributeModelHelper getAttributeModelHelper() {
      return this;
    }

    @Override
    public GenericValue<PsiClass> getTargetEntityClass() {
      // An explicit target-entity value takes priority; without it the class is derived from the
      // member's type.
      return targetClass(getTargetEntity());
    }

    @Override
    public RelationshipType getRelationshipType() {
      return AttributeType.getAttributeType(this).getRelationshipType();
    }

    @Override
    public boolean isRelationshipSideOptional(boolean thisSide) {
      // This side is always optional. The other side is non-optional only for a to-one kind whose
      // optional value is explicitly false; an unset value counts as optional. A many-to-one with
      // optional="false" gives false for thisSide=false, while any one-to-many gives true.
      return thisSide || !(this instanceof com.intellij.javaee.model.common.persistence.mapping.RelationAttributeBase.AnyToOneBase) || !Boolean.FALSE.equals(getOptional().getValue());
    }

    @Override
    public String getMappedByAttributeName() {
      // Many-to-one has no mapped-by, so it gets null; the other kinds return the tag's string
      // value, which may be null.
      return this instanceof com.intellij.javaee.model.common.persistence.mapping.RelationAttributeBase.NonManyToOneBase ? getMappedBy().getStringValue() : null;
    }

    @Override
    public TableInfoProvider getTableInfoProvider() {
      return getJoinTable();
    }

    @Override
    public boolean isInverseSide() {
      // A one-to-many is always inverse. Other kinds are inverse only with a non-empty mapped-by:
      // a one-to-one with mapped-by="owner" is inverse, and without it the side is owning.
      return this instanceof OneToMany || StringUtil.isNotEmpty(getMappedByAttributeName());
    }

    @Override
    public String getFetchType() {
      FetchType type = getFetch().getValue();
      if (type == null) {
        // With no fetch value, to-one kinds default to EAGER and the others to LAZY. A
        // many-to-many without fetch therefore returns "LAZY", the enum constant's name.
        type = this instanceof com.intellij.javaee.model.common.persistence.mapping.RelationAttributeBase.AnyToOneBase ? FetchType.EAGER : FetchType.LAZY;
      }
      return type.name();
    }

    @Override
    public Collection<String> getCascadeTypes() {
      // Cascades are not read from mapping files, so the list is empty.
      return Collections.emptyList();
    }

    @Override
    public GenericValue<PersistentAttribute> getMapKey() {
      return AnnotationGenericValue.nullInstance();
    }
  }

  public abstract static class ManyToOneImpl extends RelationImpl implements ManyToOne {
  }

  public abstract static class OneToManyImpl extends RelationImpl implements OneToMany {
  }

  public abstract static class OneToOneImpl extends RelationImpl implements OneToOne {
  }

  public abstract static class ManyToManyImpl extends RelationImpl implements ManyToMany {
  }
}
