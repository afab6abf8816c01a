/*
 * Models JPA persistent attributes declared on Java class members by reading their
 * javax.persistence annotations through JAM metadata. Static annotation metas list the recognized
 * annotations and annotation attributes. Three archetype member metas hold the annotations shared
 * by many kinds, and each concrete nested subclass adds one root annotation that its getMeta
 * reports. Instance getters compute their values from the wrapped PsiMember when called, reading
 * the root annotation through getAnnoRef and side annotations such as @Column or @MapsId directly.
 * The private inner helper combines those getters into the relationship facts (fetch type, inverse
 * side, optionality, mapped columns) that the persistence model asks for.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JamService;
import com.intellij.jam.JamTypeAttributeElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.common.DefaultCommonModelTarget;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamEnumAttributeMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jam.reflect.JamTypeAttributeMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.javaee.model.common.persistence.mapping.AttributeWithColumn;
import com.intellij.javaee.model.common.persistence.mapping.Basic;
import com.intellij.javaee.model.common.persistence.mapping.CascadeType;
import com.intellij.javaee.model.common.persistence.mapping.CascadeTypeMode;
import com.intellij.javaee.model.common.persistence.mapping.CollectionTable;
import com.intellij.javaee.model.common.persistence.mapping.ColumnBase;
import com.intellij.javaee.model.common.persistence.mapping.ElementCollection;
import com.intellij.javaee.model.common.persistence.mapping.Embedded;
import com.intellij.javaee.model.common.persistence.mapping.EmbeddedId;
import com.intellij.javaee.model.common.persistence.mapping.Id;
import com.intellij.javaee.model.common.persistence.mapping.JoinTable;
import com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.javaee.model.common.persistence.mapping.ManyToMany;
import com.intellij.javaee.model.common.persistence.mapping.ManyToOne;
import com.intellij.javaee.model.common.persistence.mapping.OneToMany;
import com.intellij.javaee.model.common.persistence.mapping.OneToOne;
import com.intellij.javaee.model.common.persistence.mapping.PersistentObject;
import com.intellij.javaee.model.common.persistence.mapping.RelationAttributeBase;
import com.intellij.javaee.model.common.persistence.mapping.Transient;
import com.intellij.javaee.model.common.persistence.mapping.Version;
import com.intellij.javaee.model.xml.persistence.mapping.Enumerated;
import com.intellij.javaee.model.xml.persistence.mapping.FetchType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.util.NullableFactory;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentAttributeModelHelper;
import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.pom.PomTarget;
import com.intellij.pom.references.PomService;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.util.Consumer;
import com.intellij.util.FunctionUtil;
import com.intellij.util.PairConsumer;
import com.intellij.util.xml.GenericValue;

import gnu.trove.THashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AttributeBaseImpl extends CommonModelElement.PsiBase implements JamAttributeBase {

  public static final JamStringAttributeMeta.Single<PersistentAttribute> MAPS_ID_VALUE_META = JamAttributeMeta.singleString("value", JamAttributeConverter.MAPPED_BY_ID_VALUE_CONVERTER);
  public static final JamAnnotationMeta MAPS_ID_ANNO_META = new JamAnnotationMeta("javax.persistence.MapsId").addAttribute(MAPS_ID_VALUE_META);

  /**
   * The "mappedBy" attribute, converted to the attribute on the other side; the converter decides
   * which candidate attributes it accepts.
   */
  public static final JamStringAttributeMeta.Single<PersistentAttribute> MAPPED_BY_PARAM_META = JamAttributeMeta.singleString("mappedBy", new JamAttributeConverter() {
    @Override
    protected boolean acceptsAttribute(PersistentAttribute thatAttr, PersistentAttribute thisAttr, boolean resolve) {
      // Both attributes must be relationship attributes, so a mappedBy naming a basic or embedded
      // attribute is never accepted.
      if (thisAttr instanceof PersistentRelationshipAttribute && thatAttr instanceof PersistentRelationshipAttribute) {
        // When resolve is true, any relationship attribute is accepted; otherwise the two sides
        // must also have corresponding multiplicity as judged by PersistenceCommonUtil.
        return resolve || PersistenceCommonUtil.haveCorrespondingMultiplicity((PersistentRelationshipAttribute) thisAttr, (PersistentRelationshipAttribute) thatAttr);
      }
      return false;
    }
  });

  /**
   * targetEntity is read as a class, while an element collection's targetClass below is read as a
   * type.
   */
  public static final JamClassAttributeMeta.Single TARGET_ENTITY_VALUE_META = JamAttributeMeta.singleClass("targetEntity");
  public static final JamTypeAttributeMeta.Single ELEMENT_COLLECTION_TARGET_CLASS_ATTR_META = JamAttributeMeta.singleType("targetClass");
  public static final JamAnnotationAttributeMeta.Collection<ColumnImpl.JoinColumnImpl> JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("value", ColumnImpl.JOIN_COLUMN_ANNO_META, ColumnImpl.JoinColumnImpl.class);
  public static final JamAnnotationMeta JOIN_COLUMNS_ANNO_META = new JamAnnotationMeta("javax.persistence.JoinColumns").addAttribute(JOIN_COLUMNS_VALUE_META);

  /**
   * Parent metas: a concrete meta built with one of these as its parent inherits the annotations
   * registered on it.
   */
  public static final JamMemberMeta<PsiMember, AttributeBaseImpl> ATTRIBUTE_ARCHETYPE;
  public static final JamMemberMeta<PsiMember, AttributeBaseImpl> EMBEDDED_ATTRIBUTE_ARCHETYPE;
  public static final JamMemberMeta<PsiMember, AttributeBaseImpl> RELATIONSHIP_ATTRIBUTE_ARCHETYPE;

  static  {
    // The base archetype has no parent and registers access, column, join-column(s), join-table
    // and collection-table annotations; its POM target producer publishes a fresh
    // DefaultCommonModelTarget for each attribute.
    ATTRIBUTE_ARCHETYPE = new JamMemberMeta<PsiMember, AttributeBaseImpl>(null, AttributeBaseImpl.class)
      .addAnnotation(PersistentObjectImpl.ACCESS_ANNO_META)
      .addAnnotation(ColumnImpl.COLUMN_ANNO_META)
      .addAnnotation(JOIN_COLUMNS_ANNO_META)
      .addAnnotation(ColumnImpl.JOIN_COLUMN_ANNO_META)
      .addAnnotation(TableBaseImpl.TableImpl.JOIN_TABLE_ANNO_META)
      .addAnnotation(TableBaseImpl.TableImpl.COLLECTION_TABLE_ANNO_META)
      .addPomTargetProducer(new PairConsumer<AttributeBaseImpl, Consumer<PomTarget>>() {
      public void consume(AttributeBaseImpl base, Consumer<PomTarget> consumer) {
        consumer.consume(base.getPomTarget());
      }
    });

    // Embedded kinds also accept @AttributeOverride and its plural container.
    EMBEDDED_ATTRIBUTE_ARCHETYPE = new JamMemberMeta<PsiMember, AttributeBaseImpl>(ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.class)
      .addAnnotation(AttributeOverrideImpl.ATTRIBUTE_OVERRIDES_ANNO_META)
      .addAnnotation(AttributeOverrideImpl.ATTRIBUTE_OVERRIDE_ANNO_META);

    // Relationship kinds also accept @AssociationOverride and its plural container.
    RELATIONSHIP_ATTRIBUTE_ARCHETYPE = new JamMemberMeta<PsiMember, AttributeBaseImpl>(ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.class)
      .addAnnotation(AssociationOverrideImpl.ASSOCIATION_OVERRIDES_ANNO_META)
      .addAnnotation(AssociationOverrideImpl.ASSOCIATION_OVERRIDE_ANNO_META);
  }

  public static final JamAnnotationMeta TRANSIENT_ANNO_META = new JamAnnotationMeta("javax.persistence.Transient");
  public static final JamAnnotationMeta BASIC_ANNO_META = new JamAnnotationMeta("javax.persistence.Basic");
  public static final JamAnnotationMeta ID_ANNO_META = new JamAnnotationMeta("javax.persistence.Id");
  public static final JamAnnotationMeta VERSION_ANNO_META = new JamAnnotationMeta("javax.persistence.Version");
  public static final JamAnnotationMeta EMBEDDED_ANNO_META = new JamAnnotationMeta("javax.persistence.Embedded");
  public static final JamAnnotationMeta EMBEDDED_ID_ANNO_META = new JamAnnotationMeta("javax.persistence.EmbeddedId");
  public static final JamAnnotationMeta MANY_TO_ONE_ANNO_META = new JamAnnotationMeta("javax.persistence.ManyToOne").addAttribute(TARGET_ENTITY_VALUE_META);
  public static final JamAnnotationMeta MANY_TO_MANY_ANNO_META = new JamAnnotationMeta("javax.persistence.ManyToMany").addAttribute(TARGET_ENTITY_VALUE_META).addAttribute(MAPPED_BY_PARAM_META);
  public static final JamAnnotationMeta ONE_TO_ONE_ANNO_META = new JamAnnotationMeta("javax.persistence.OneToOne").addAttribute(TARGET_ENTITY_VALUE_META).addAttribute(MAPPED_BY_PARAM_META);
  public static final JamAnnotationMeta ONE_TO_MANY_ANNO_META = new JamAnnotationMeta("javax.persistence.OneToMany").addAttribute(TARGET_ENTITY_VALUE_META).addAttribute(MAPPED_BY_PARAM_META);
  public static final JamAnnotationMeta ELEMENT_COLLECTION_ANNO_META = new JamAnnotationMeta("javax.persistence.ElementCollection").addAttribute(ELEMENT_COLLECTION_TARGET_CLASS_ATTR_META);
  public static final JamEnumAttributeMeta.Single<Enumerated> ENUMERATED_VALUE_META = JamAttributeMeta.singleEnum("value", Enumerated.class);
  public static final JamAnnotationMeta ENUMERATED_ANNO_META = new JamAnnotationMeta("javax.persistence.Enumerated").addAttribute(ENUMERATED_VALUE_META);

  /**
   * Each concrete meta pairs an archetype with an implementation class and one root annotation
   * whose presence selects that class.
   */
  public static final JamMemberMeta<PsiMember, TransientAttr> TRANSIENT_ATTR_META = new JamMemberMeta(ATTRIBUTE_ARCHETYPE, TransientAttr.class)
    .addRootAnnotation(TRANSIENT_ANNO_META);
  public static final JamMemberMeta<PsiMember, BasicAttr> BASIC_ATTR_META = new JamMemberMeta(ATTRIBUTE_ARCHETYPE, BasicAttr.class)
    .addRootAnnotation(BASIC_ANNO_META)
    .addAnnotation(ENUMERATED_ANNO_META);
  public static final JamMemberMeta<PsiMember, IdAttr> ID_ATTR_META = new JamMemberMeta(ATTRIBUTE_ARCHETYPE, IdAttr.class)
    .addRootAnnotation(ID_ANNO_META);
  public static final JamMemberMeta<PsiMember, VersionAttr> VERSION_ATTR_META = new JamMemberMeta(ATTRIBUTE_ARCHETYPE, VersionAttr.class)
    .addRootAnnotation(VERSION_ANNO_META);
  public static final JamMemberMeta<PsiMember, EmbeddedAttr> EMBEDDED_ATTR_META = new JamMemberMeta(EMBEDDED_ATTRIBUTE_ARCHETYPE, EmbeddedAttr.class)
    .addRootAnnotation(EMBEDDED_ANNO_META);
  public static final JamMemberMeta<PsiMember, EmbeddedIdAttr> EMBEDDED_ID_ATTR_META = new JamMemberMeta(EMBEDDED_ATTRIBUTE_ARCHETYPE, EmbeddedIdAttr.class)
    .addRootAnnotation(EMBEDDED_ID_ANNO_META);
  public static final JamMemberMeta<PsiMember, ManyToOneAttr> MANY_TO_ONE_ATTR_META = new JamMemberMeta(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, ManyToOneAttr.class)
    .addRootAnnotation(MANY_TO_ONE_ANNO_META)
    .addAnnotation(MAPS_ID_ANNO_META);
  public static final JamMemberMeta<PsiMember, ManyToManyAttr> MANY_TO_MANY_ATTR_META = new JamMemberMeta(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, ManyToManyAttr.class)
    .addRootAnnotation(MANY_TO_MANY_ANNO_META)
    .addAnnotation(MapKeyImpl.MAP_KEY_ANNO_META)
    .addAnnotation(MapKeyClassImpl.MAP_KEY_CLASS_ANNO_META);
  public static final JamMemberMeta<PsiMember, OneToOneAttr> ONE_TO_ONE_ATTR_META = new JamMemberMeta(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, OneToOneAttr.class)
    .addRootAnnotation(ONE_TO_ONE_ANNO_META)
    .addAnnotation(MAPS_ID_ANNO_META);
  public static final JamMemberMeta<PsiMember, OneToManyAttr> ONE_TO_MANY_ATTR_META = new JamMemberMeta(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, OneToManyAttr.class)
    .addRootAnnotation(ONE_TO_MANY_ANNO_META)
    .addAnnotation(MapKeyImpl.MAP_KEY_ANNO_META)
    .addAnnotation(MapKeyClassImpl.MAP_KEY_CLASS_ANNO_META);
  public static final JamMemberMeta<PsiMember, BasicCollectionAttr> BASIC_COLLECTION_ATTR_META = new JamMemberMeta(ATTRIBUTE_ARCHETYPE, BasicCollectionAttr.class)
    .addRootAnnotation(ELEMENT_COLLECTION_ANNO_META)
    .addAnnotation(MapKeyClassImpl.MAP_KEY_CLASS_ANNO_META)
    .addAnnotation(ENUMERATED_ANNO_META);
  public static final JamMemberMeta<PsiMember, EmbeddedCollectionAttr> EMBEDDED_COLLECTION_ATTR_META = new JamMemberMeta(EMBEDDED_ATTRIBUTE_ARCHETYPE, EmbeddedCollectionAttr.class)
    .addRootAnnotation(ELEMENT_COLLECTION_ANNO_META)
    .addAnnotation(MapKeyClassImpl.MAP_KEY_CLASS_ANNO_META);

  /**
   * Annotation names grouped by role; MAPPING_ANNOS unions them for isMappingAnnotation.
   */
  private static final List<String> MODIFIER_ANNOS = Arrays.asList("javax.persistence.Lob", "javax.persistence.Temporal");
  private static final List<String> COLUMN_ANNOS = Arrays.asList("javax.persistence.Column", "javax.persistence.JoinColumn", "javax.persistence.JoinColumns");
  private static final List<String> TABLE_ANNOS = Arrays.asList("javax.persistence.JoinTable", "javax.persistence.CollectionTable");
  // column, table and modifier annotations together
  private static final Set<String> MAPPING_ANNOS;

  static {
    // The union holds seven distinct names, and it is wrapped unmodifiable so the shared static
    // set cannot change later.
    THashSet<String> mappingSet = new THashSet<String>();
    mappingSet.addAll(COLUMN_ANNOS);
    mappingSet.addAll(TABLE_ANNOS);
    mappingSet.addAll(MODIFIER_ANNOS);
    MAPPING_ANNOS = Collections.unmodifiableSet(mappingSet);
  }

  /**
   * True for any root annotation known to AttributeType or any column, table or modifier name; for
   * example "javax.persistence.Temporal" matches through MODIFIER_ANNOS.
   */
  public static boolean isMappingAnnotation(String s) {
    return AttributeType.getAttributeAnnotations().contains(s) || MAPPING_ANNOS.contains(s);
  }

  /**
   * The annotated field or method; every getter reads annotations from it, and it is the only
   * model state besides the helper.
   */
  private final PsiMember myPsiMember;
  /**
   * One helper per attribute; being an inner class, it reads everything through the enclosing
   * attribute's getters.
   */
  private final PersistentRelationshipAttributeModelHelper myHelper = new MyHelper();

  public AttributeBaseImpl(PsiMember psiMember) {
    myPsiMember = psiMember;
  }

  /**
   * Adapts this attribute to the persistence model's helper interface by deriving each answer from
   * the outer getters.
   */
  private class MyHelper implements PersistentRelationshipAttributeModelHelper {

    public CommonModelElement getDelegate() {
      return AttributeBaseImpl.this;
    }

    /**
     * A field member means field access; a method member means property access.
     */
    public boolean isFieldAccess() {
      return getPsiMember() instanceof PsiField;
    }

    public boolean isIdAttribute() {
      // An attribute counts as an id either by its attribute type or by carrying @Id alongside
      // another root annotation, e.g. a @ManyToOne that also has @Id.
      return getAttributeType().isIdAttribute() || ID_ANNO_META.getAnnotation(getPsiMember()) != null;
    }

    public List<? extends GenericValue<String>> getMappedColumns() {
      // Only attributes implementing AttributeWithColumn report a column, and then exactly one
      // entry, the @Column name; all others give an empty list.
      return getDelegate() instanceof AttributeWithColumn ? Collections.singletonList(getColumn().getName()) : Collections.<GenericValue<String>>emptyList();
    }

    public boolean isContainer() {
      // Container means the attribute type accepts a collection value of any component type.
      return getAttributeType().accepts(PersistentAttributeType.AttributeComponent.COLLECTION_VALUE, PersistentAttributeType.ComponentType.ANY);
    }

    public boolean isLob() {
      return AnnotationUtil.findAnnotation(myPsiMember, "javax.persistence.Lob") != null;
    }

    @NotNull
    public RelationshipType getRelationshipType() {
      // The assert requires an attribute type that has a relationship type; with assertions
      // disabled a null would be returned despite @NotNull.
      RelationshipType type = getAttributeType().getRelationshipType();
      assert type != null;
      return type;
    }

    public boolean isRelationshipSideOptional(boolean thisSide) {
      // This side always counts as optional. The other side is optional unless this attribute is a
      // to-one with optional explicitly false. An absent optional value counts as optional (the JPA
      // default).
      return thisSide || !(getDelegate() instanceof RelationAttributeBase.AnyToOneBase) || !Boolean.FALSE.equals(getOptional().getValue());
    }

    @Nullable
    public String getMappedByAttributeName() {
      // Only NonManyToOneBase kinds have mappedBy; a many-to-one always answers null.
      return getDelegate() instanceof RelationAttributeBase.NonManyToOneBase ? getMappedBy().getStringValue() : null;
    }

    public TableInfoProvider getTableInfoProvider() {
      // The join table serves as this attribute's table information.
      return getJoinTable();
    }

    public boolean isInverseSide() {
      // A one-to-many counts as inverse even without mappedBy; any other kind is inverse only when
      // mappedBy is non-empty.
      return getDelegate() instanceof OneToMany || StringUtil.isNotEmpty(getMappedByAttributeName());
    }

    public String getFetchType() {
      // Without an explicit relationship fetch, to-many kinds and element collections report LAZY; everything else reports EAGER.
      final FetchType type = getDelegate() instanceof RelationAttributeBase ? getFetch().getValue() : null;
      final boolean toMany = getDelegate() instanceof OneToMany || getDelegate() instanceof ManyToMany || getDelegate() instanceof ElementCollection;
      // Example: @OneToMany with no fetch gives "LAZY"; @ManyToOne with no fetch gives "EAGER"; an
      // explicit fetch value wins in both cases.
      return (type == null ? (toMany ? FetchType.LAZY : FetchType.EAGER) : type).name();
    }

    public Collection<String> getCascadeTypes() {
      // Converts the CascadeType model from getCascade into name strings through JpaUtil.
      return JpaUtil.getCascadeTypes(getCascade());
    }

    public GenericValue<PersistentAttribute> getMapKey() {
      // Unwraps the outer MapKeyImpl to its target attribute value.
      return AttributeBaseImpl.this.getMapKey().getTargetAttribute();
    }

    public GenericValue<PsiClass> getMapKeyClass() {
      // Unwraps the outer MapKeyClassImpl to its class value.
      return AttributeBaseImpl.this.getMapKeyClass().getClazz();
    }
  }

  /**
   * Root annotation meta of the concrete kind; getAnnoRef and getAttributeType both depend on it.
   */
  public abstract JamAnnotationMeta getMeta();

  @NotNull
  public PsiMember getPsiMember() {
    return myPsiMember;
  }

  public PsiElementRef<PsiAnnotation> getAnnoRef() {
    // Reference to the root annotation on the member; fetch, cascade, optional, mappedBy and
    // targetEntity are read through it.
    return getMeta().getAnnotationRef(getPsiMember());
  }

  private PomTarget getPomTarget() {
    // Builds a new target on each call, wrapping this attribute.
    return new DefaultCommonModelTarget(this);
  }

  public PsiElement getIdentifyingPsiElement() {
    // Converts this attribute's POM target to a PSI element in the member's project.
    return PomService.convertToPsi(getNonNullPsiMember().getProject(), getPomTarget());
  }

  @NotNull
  public AttributeType getAttributeType() {
    // The attribute kind is keyed by the qualified name of the meta's root annotation.
    final String annoQName = getMeta().getAnnoName();
    if (StringUtil.isEmpty(annoQName)) {
      // Without a root annotation name, embedded implementers fall back to EMBEDDED and everything
      // else to BASIC.
      final AttributeType type = this instanceof Embedded ? JpaAttributeType.EMBEDDED : JpaAttributeType.BASIC;
      assert type != null;
      return type;
    }
    // A name not registered in AttributeType trips the assertion, whose message names the concrete
    // class.
    final AttributeType result = AttributeType.getAttributeType(annoQName);
    assert result != null : getClass();
    return result;
  }

  public PersistentObject getPersistentObject() {
    // Looks at strictly enclosing classes only, so the member itself never matches; no enclosing
    // class yields null.
    final PsiClass psiClass = PsiTreeUtil.getParentOfType(myPsiMember, PsiClass.class, true);
    if (psiClass == null) return null;
    // The enclosing class is looked up as an entity, embeddable or mapped superclass JAM element.
    return JamService.getJamService(myPsiMember.getProject()).getJamElement(psiClass, EntityImpl.ENTITY_META, EmbeddableImpl.EMBEDDABLE_META, MappedSuperclassImpl.MAPPED_SUPERCLASS_META);
  }

  @NotNull
  public PsiMember getNonNullPsiMember() {
    return myPsiMember;
  }

  @NotNull
  public PersistentRelationshipAttributeModelHelper getNonNullAttributeModelHelper() {
    return myHelper;
  }

  public GenericValue<String> getName() {
    final PsiMember member = getPsiMember();
    // For a getter, PropertyUtil gives the property name (getFirstName becomes firstName); when it
    // gives null, the member's own name is used.
    final String value = PropertyUtil.getPropertyName(member);
    return AnnotationGenericValue.getInstance(value != null ? value : member != null ? member.getName() : null, null, null);
  }

  @Nullable
  public PsiType getPsiType() {
    // The type is found by JpaUtil with a function that always returns null as its fallback.
    return JpaUtil.findType(this, FunctionUtil.nullConstant());
  }

  public JamClassAttributeElement getTargetEntityClass() {
    // Uses an explicit targetEntity when present; otherwise the factory derives the default by
    // resolving the member's target entity type to a class.
    return TARGET_ENTITY_VALUE_META.getJam(getAnnoRef(), new NullableFactory<PsiClass>() {
      public PsiClass create() {
        return PsiTypesUtil.getPsiClass(PersistenceCommonUtil.getTargetEntityType(getPsiMember()));
      }
    });
  }

  public JamTypeAttributeElement getComponentType() {
    // Same pattern for @ElementCollection targetClass, defaulting to the member's target entity
    // type itself.
    return ELEMENT_COLLECTION_TARGET_CLASS_ATTR_META.getJam(getAnnoRef(), new NullableFactory<PsiType>() {
      public PsiType create() {
        return PersistenceCommonUtil.getTargetEntityType(getPsiMember());
      }
    });
  }

  public GenericValue<FetchType> getFetch() {
    // Read from the root annotation, so it reports nothing for kinds whose root annotation has no
    // fetch attribute.
    return AnnotationModelUtil.getObjectValue(getAnnoRef().getPsiElement(), "fetch", FetchType.class);
  }

  public GenericValue<String> getLob() {
    // A presence flag: the value is non-null exactly when @Lob is on the member, and the
    // annotation is kept as its source.
    final PsiAnnotation annotation = AnnotationUtil.findAnnotation(myPsiMember, "javax.persistence.Lob");
    return AnnotationGenericValue.getInstance(annotation == null ? null : "", annotation, null);
  }

  public CascadeType getCascade() {
    // Reads the root annotation's "cascade" enum array; the cast is unchecked because the utility
    // returns a wildcard list.
    @SuppressWarnings({"unchecked"}) final List<AnnotationGenericValue<CascadeTypeMode>> list =
      (List<AnnotationGenericValue<CascadeTypeMode>>)AnnotationModelUtil.getEnumArrayValue(getAnnoRef().getPsiElement(),
                                                                                           "cascade", CascadeTypeMode.class);
    // Wraps the list together with this attribute in a CascadeTypeImpl.
    return new CascadeTypeImpl(this, list);
  }

  public JoinTable getJoinTable() {
    // Built from the @JoinTable reference on the member, not from the root annotation.
    return new TableBaseImpl.JoinTableImpl(TableBaseImpl.JOIN_TABLE_ANNO_META.getAnnotationRef(getPsiMember()));
  }

  public List<ColumnImpl.JoinColumnImpl> getJoinColumns() {
    // Join columns come from the member's @JoinColumns container meta and its value collection via
    // JamCommonUtil.
    return JamCommonUtil.getElementsIncludingSingle(getPsiMember(), JOIN_COLUMNS_ANNO_META, JOIN_COLUMNS_VALUE_META);
  }

  public CollectionTable getCollectionTable() {
    // Built from the @CollectionTable reference on the member.
    return new TableBaseImpl.CollectionTableImpl(TableBaseImpl.COLLECTION_TABLE_ANNO_META.getAnnotationRef(getPsiMember()));
  }

  public GenericValue<Boolean> getOptional() {
    // optional is read from the root annotation; only an explicit false matters to
    // isRelationshipSideOptional.
    return AnnotationModelUtil.getObjectValue(getAnnoRef().getPsiElement(), "optional", Boolean.class);
  }

  public GenericValue<PersistentAttribute> getMappedBy() {
    // mappedBy is read from the root annotation and resolved through the converter declared above.
    return MAPPED_BY_PARAM_META.getJam(getAnnoRef());
  }

  public GenericValue<PersistentAttribute> getMapsId() {
    // Read from a separate @MapsId annotation on the member rather than from the root annotation.
    return MAPS_ID_VALUE_META.getJam(MAPS_ID_ANNO_META.getAnnotationRef(getPsiMember()));
  }

  public GenericValue<Enumerated> getEnumerated() {
    // With no explicit @Enumerated value, ORDINAL is reported.
    return ENUMERATED_VALUE_META.getJam(ENUMERATED_ANNO_META.getAnnotationRef(getPsiMember()), Enumerated.ORDINAL);
  }

  public MapKeyImpl getMapKey() {
    return new MapKeyImpl(MapKeyImpl.MAP_KEY_ANNO_META.getAnnotationRef(getPsiMember()), MapKeyImpl.MAP_KEY_NAME_ATTR_META);
  }

  public MapKeyClassImpl getMapKeyClass() {
    return new MapKeyClassImpl(MapKeyClassImpl.MAP_KEY_CLASS_ANNO_META.getAnnotationRef(getPsiMember()), MapKeyClassImpl.MAP_KEY_CLASS_VALUE_ATTR_META);
  }

  public GenericValue<String> getOrderBy() {
    return AnnotationGenericValue.nullInstance();
  }

  @Override
  public ColumnBase getColumn() {
    // A new ColumnImpl for the member's @Column annotation on every call.
    return new ColumnImpl(ColumnImpl.COLUMN_ANNO_META.getAnnotationRef(getPsiMember()));
  }

  public GenericValue<PsiClass> getTargetEmbeddableClass() {
    final PsiMember psiMember = getPsiMember();
    // The member's target entity type, from PersistenceCommonUtil.
    final PsiType psiType = PersistenceCommonUtil.getTargetEntityType(psiMember);

    // Only a class type that resolves to a PsiClass gives a value; primitive, array or unresolved
    // types give an empty value.
    if (psiType instanceof PsiClassType) {
      PsiClass psiClass = ((PsiClassType) psiType).resolve();

      if (psiClass != null) return AnnotationGenericValue.getInstance(psiClass, null, null);
    }

    return AnnotationGenericValue.getInstance(null, null, null);
  }

  public List<AttributeOverrideImpl> getAttributeOverrides() {
    // Overrides come from the container annotation's value collection, gathered by JamCommonUtil.
    return JamCommonUtil.getElementsIncludingSingle(getPsiMember(),
                                                    AttributeOverrideImpl.ATTRIBUTE_OVERRIDES_ANNO_META,
                                                    AttributeOverrideImpl.ATTRIBUTE_OVERRIDES_VALUE_META);
  }

  public List<AssociationOverrideImpl> getAssociationOverrides() {
    // Same gathering pattern for association overrides.
    return JamCommonUtil.getElementsIncludingSingle(getPsiMember(),
                                                    AssociationOverrideImpl.ASSOCIATION_OVERRIDES_ANNO_META,
                                                    AssociationOverrideImpl.ASSOCIATION_OVERRIDES_VALUE_META);
  }

  @NotNull
  public PsiElement getPsiElement() {
    // The PSI element of an attribute is its member.
    return getNonNullPsiMember();
  }

  @NotNull
  public PersistentRelationshipAttributeModelHelper getAttributeModelHelper() {
    return getNonNullAttributeModelHelper();
  }

  /**
   * Each nested subclass only binds its root annotation meta; all behavior comes from the base
   * class.
   */
  public static class TransientAttr extends AttributeBaseImpl implements Transient {
    public TransientAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return TRANSIENT_ANNO_META;
    }
  }

  public static class BasicAttr extends AttributeBaseImpl implements Basic {
    public BasicAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return BASIC_ANNO_META;
    }
  }

  public static class IdAttr extends AttributeBaseImpl implements Id {
    public IdAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return ID_ANNO_META;
    }
  }

  public static class VersionAttr extends AttributeBaseImpl implements Version {
    public VersionAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return VERSION_ANNO_META;
    }
  }

  public static class EmbeddedAttr extends AttributeBaseImpl implements Embedded {
    public EmbeddedAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return EMBEDDED_ANNO_META;
    }
  }

  public static class EmbeddedIdAttr extends AttributeBaseImpl implements EmbeddedId {
    public EmbeddedIdAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return EMBEDDED_ID_ANNO_META;
    }
  }

  /**
   * Relationship subclasses also implement JamRelationAttributeBase.
   */
  public static class ManyToOneAttr extends AttributeBaseImpl implements JamRelationAttributeBase, ManyToOne {
    public ManyToOneAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return MANY_TO_ONE_ANNO_META;
    }
  }

  public static class ManyToManyAttr extends AttributeBaseImpl implements JamRelationAttributeBase, ManyToMany {
    public ManyToManyAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return MANY_TO_MANY_ANNO_META;
    }
  }

  public static class OneToOneAttr extends AttributeBaseImpl implements JamRelationAttributeBase, OneToOne {
    public OneToOneAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return ONE_TO_ONE_ANNO_META;
    }
  }

  public static class OneToManyAttr extends AttributeBaseImpl implements JamRelationAttributeBase, OneToMany {
    public OneToManyAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return ONE_TO_MANY_ANNO_META;
    }
  }

  /**
   * Implements ElementCollection only, so the helper's fetch default for it is LAZY.
   */
  public static class BasicCollectionAttr extends AttributeBaseImpl implements ElementCollection {
    public BasicCollectionAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return ELEMENT_COLLECTION_ANNO_META;
    }
  }

  public static class EmbeddedCollectionAttr extends AttributeBaseImpl implements ElementCollection, Embedded {
    public EmbeddedCollectionAttr(PsiMember psiMember) {
      super(psiMember);
    }

    public JamAnnotationMeta getMeta() {
      return ELEMENT_COLLECTION_ANNO_META;
    }
  }
}
