/*
 * Attaches JPA semantic metadata to Java code. Classes become entities, embeddables, mapped
 * superclasses or entity listeners, and each field or getter becomes one kind of persistent
 * attribute. A class matches by its javax.persistence annotation or by an XML persistence role
 * found through PersistenceRoleHolder. A member matches by its annotation, or, when it has none,
 * by a pattern that asks createAttributeMetaSet which attribute metas apply; that set is cached on
 * the member and rebuilt after out-of-code-block changes. The set comes from the class's
 * persistence roles, their default access mode and any XML attribute declared under the same
 * property name.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.jpa.JpaProjectComponent;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Key;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiClassPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.PsiMemberPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.roles.PersistenceRoleHolder;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;
import com.intellij.util.CommonProcessors;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.ModelMergerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JpaJamContributor extends SemContributor {

  @Override
  public void registerSemProviders(SemRegistrar registrar) {
    // Called only for its side effect; the returned class is discarded.
    JpaAttributeType.BASIC.getAttributeClass(); // init
    EntityImpl.ENTITY_META.register(registrar, StandardPatterns.or(PsiJavaPatterns.psiClass().withAnnotation("javax.persistence.Entity"), createClassPattern(PersistenceClassRoleEnum.ENTITY)));
    EmbeddableImpl.EMBEDDABLE_META.register(registrar, StandardPatterns.or(PsiJavaPatterns.psiClass().withAnnotation("javax.persistence.Embeddable"), createClassPattern(PersistenceClassRoleEnum.EMBEDDABLE)));
    MappedSuperclassImpl.MAPPED_SUPERCLASS_META.register(registrar, StandardPatterns.or(PsiJavaPatterns.psiClass().withAnnotation("javax.persistence.MappedSuperclass"), createClassPattern(PersistenceClassRoleEnum.MAPPED_SUPERCLASS)));
    EntityListenerImpl.ENTITY_LISTENER_META.register(registrar, createEntityListenerPattern());

    // attributes
    AttributeBaseImpl.TRANSIENT_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.Transient"));
    AttributeBaseImpl.BASIC_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.Basic"));
    AttributeBaseImpl.ID_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.Id").andNot(createHasEmbeddableTargetPattern()).andNot(PsiJavaPatterns.psiMember().withAnnotations("javax.persistence.OneToOne", "javax.persistence.ManyToOne")));
    AttributeBaseImpl.VERSION_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.Version"));
    AttributeBaseImpl.EMBEDDED_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.Embedded"));
    AttributeBaseImpl.EMBEDDED_ID_ATTR_META.register(registrar, StandardPatterns.or(PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.EmbeddedId"), PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.Id").and(createHasEmbeddableTargetPattern())));
    AttributeBaseImpl.MANY_TO_ONE_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.ManyToOne"));
    AttributeBaseImpl.MANY_TO_MANY_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.ManyToMany"));
    AttributeBaseImpl.ONE_TO_ONE_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.OneToOne"));
    AttributeBaseImpl.ONE_TO_MANY_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.OneToMany"));
    // The embeddable-target test splits @ElementCollection members between this registration and
    // the next, so a collection member matches exactly one of the two.
    AttributeBaseImpl.BASIC_COLLECTION_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.ElementCollection").andNot(createHasEmbeddableTargetPattern()));
    AttributeBaseImpl.EMBEDDED_COLLECTION_ATTR_META.register(registrar, PsiJavaPatterns.psiMember().withAnnotation("javax.persistence.ElementCollection").and(createHasEmbeddableTargetPattern()));

    // Each attribute meta gets a second registration for unannotated members; the pattern accepts
    // a member only when that member's computed meta set contains this particular meta.
    for (final JamMemberMeta<PsiMember, ? extends JamAttributeBase> meta : AttributeType.getAllJamMetas()) {
      meta.register(registrar, createNotAnnotatedOrXmlPattern(meta));
    }
    // Lifecycle callback methods match if they carry any one of the seven listed callback
    // annotations.
    EntityListenerMethodImpl.METHOD_META.register(registrar,
                     PsiJavaPatterns.psiMethod().withAnnotations("javax.persistence.PostLoad", "javax.persistence.PostPersist",
                                                                 "javax.persistence.PostRemove", "javax.persistence.PostUpdate",
                                                                 "javax.persistence.PrePersist", "javax.persistence.PreRemove",
                                                                 "javax.persistence.PreUpdate"));
  }

  private static PsiMemberPattern.Capture createHasEmbeddableTargetPattern() {
    return PsiJavaPatterns.psiMember().with(new PatternCondition<PsiMember>("hasEmbeddableTarget") {
      @Override
      public boolean accepts(@NotNull final PsiMember psiMember, final ProcessingContext context) {
        return hasEmbeddableTarget(psiMember);
      }
    });
  }

  /**
   * Tests the value type that getTypeInfo derives from the property type, so an embeddable element
   * type can also satisfy it for a collection-typed member.
   */
  private static boolean hasEmbeddableTarget(final PsiMember psiMember) {
    JavaTypeInfo pair = PersistenceCommonUtil.getTypeInfo(PropertyUtil.getPropertyType(psiMember));
    return JpaUtil.isPersistentObject(pair.getValueType(), PersistenceClassRoleEnum.EMBEDDABLE);
  }

  private static Key<CachedValue<Collection<JamMemberMeta<?, ?>>>> NOT_ANNOTATED_METAS_KEY = Key.create("NOT_ANNOTATED_METAS_KEY");

  private static PsiMemberPattern.Capture createNotAnnotatedOrXmlPattern(final JamMemberMeta<PsiMember, ? extends JamAttributeBase> meta) {
    return PsiJavaPatterns.psiMember().with(new PatternCondition<PsiMember>("notAnnotatedAttribute") {
      public boolean accepts(@NotNull final PsiMember member, final ProcessingContext context) {
        // Only non-static, non-transient fields and methods of some class can take a default
        // mapping.
        if (!(member instanceof PsiField) && !(member instanceof PsiMethod)) return false;
        if (member.getContainingClass() == null) return false;
        if (member.hasModifierProperty(PsiModifier.STATIC) || member.hasModifierProperty(PsiModifier.TRANSIENT)) return false;
        CachedValue<Collection<JamMemberMeta<?, ?>>> cached = member.getUserData(NOT_ANNOTATED_METAS_KEY);
        // Created lazily and stored on the member; tying it to
        // OUT_OF_CODE_BLOCK_MODIFICATION_COUNT discards it after structural edits, while edits
        // inside method bodies keep it.
        if (cached == null) {
          member.putUserData(NOT_ANNOTATED_METAS_KEY, cached = CachedValuesManager.getManager(member.getProject())
            .createCachedValue(new CachedValueProvider<Collection<JamMemberMeta<?, ?>>>() {
              public Result<Collection<JamMemberMeta<?, ?>>> compute() {
                return Result.create(createAttributeMetaSet(member), PsiModificationTracker.OUT_OF_CODE_BLOCK_MODIFICATION_COUNT);
              }
            }, false));
        }
        return cached.getValue().contains(meta);
      }
    });
  }

  /**
   * Computes which attribute metas apply to a member that has no attribute annotation, drawing on
   * XML mappings and the owning class's default access mode.
   */
  private static Collection<JamMemberMeta<?, ?>> createAttributeMetaSet(final PsiMember member) {
    final boolean method = member instanceof PsiMethod;
    final PsiClass psiClass = member.getContainingClass();
    assert psiClass != null;
    final PsiMember otherMember;
    // A simple getter is paired with the field of its property name, and a field with its getter;
    // any other method gets no metas.
    if (member instanceof PsiMethod && PropertyUtil.isSimplePropertyGetter((PsiMethod)member)) {
      otherMember = psiClass.findFieldByName(PropertyUtil.getPropertyNameByGetter((PsiMethod)member), false);
    } else if (member instanceof PsiField) {
      otherMember = PropertyUtil.findPropertyGetter(psiClass, member.getName(), false, false);
    } else {
      return Collections.emptyList();
    }
    // If the member or its paired field or getter carries any attribute annotation, the annotated
    // registrations handle the property, so no default applies.
    if (AnnotationUtil.findAnnotation(member, AttributeType.getAttributeAnnotations()) != null || AnnotationUtil.findAnnotation(otherMember, AttributeType.getAttributeAnnotations()) != null) {
      return Collections.emptyList();
    }
    final PersistenceClassRole[] roles = PersistenceCommonUtil.getPersistenceRoles(psiClass);
    // A class with no persistence role gets no default attributes.
    if (roles.length == 0) return Collections.emptyList();
    final List<JamMemberMeta<?, ?>[]> candidates = new ArrayList<JamMemberMeta<?, ?>[]>();
    boolean allowDefaultAttr = false;
    for (PersistenceClassRole role : roles) {
      final PersistentObject object = role.getPersistentObject();
      if (object == null) continue;
      final PersistentObjectImpl aObject = ModelMergerUtil.getImplementation(object, PersistentObjectImpl.class);
      if (aObject == null) continue;
      final PropertyMemberType accessType = object.getObjectModelHelper().getDefaultAccessMode();
      // A role whose default access is FIELD ignores getters, and one with GETTER access ignores
      // fields; with field access, for example, only the field of a property is considered.
      if (method && accessType == PropertyMemberType.FIELD || !method && accessType == PropertyMemberType.GETTER) {
        continue;
      }
      // Reset for every role that passes the access check, so the last such role decides whether a
      // default meta is offered.
      allowDefaultAttr = true;
      final String propertyName = PropertyUtil.getPropertyName(member);
      outer:
      for (PersistentObject persistentObject : ModelMergerUtil.getImplementations(object)) {
        if (!(persistentObject instanceof DomElement)) continue;
        for (final PersistentAttribute attribute : persistentObject.getObjectModelHelper().getAttributes()) {
          if (Comparing.equal(propertyName, attribute.getName().getValue())) {
            // Any XML attribute with the same name suppresses the default meta for this role.
            allowDefaultAttr = false;
            // If the XML attribute maps a different member, such as the getter instead of this
            // field, the scan of this object stops without adding candidates.
            if (!member.getManager().areElementsEquivalent(member, attribute.getPsiMember())) {
              break outer;
            }
            final AttributeType type = AttributeType.getAttributeType(attribute);
            final JamMemberMeta<PsiMember, ? extends JamAttributeBase>[] metas = type.getJamMetas();
            if (metas.length > 0) {
              candidates.add(metas);
            }
          }
        }
      }
    }
    // The default meta is EMBEDDED for an embeddable value type, otherwise BASIC, and null when no
    // role allows a default.
    final JamMemberMeta<?,?> meta = !allowDefaultAttr? null : hasEmbeddableTarget(member)? AttributeBaseImpl.EMBEDDED_ATTR_META:AttributeBaseImpl.BASIC_ATTR_META;
    // With no XML candidates the result is either empty or just the default meta.
    if (candidates.isEmpty()) return ContainerUtil.createMaybeSingletonList(meta);
    final List<JamMemberMeta<?, ?>> result = new ArrayList<JamMemberMeta<?, ?>>(candidates.size());
    // The first meta of each XML attribute type's array is taken, then the default is appended if
    // it is not already there.
    for (JamMemberMeta<?, ?>[] anArray : candidates) result.add(anArray[0]);
    if (meta != null && !result.contains(meta)) result.add(meta);
    // A secondary meta of an array is dropped when that array's first meta is also present; for
    // candidates [X, BASIC] and default BASIC, the list [X, BASIC] becomes [X].
    for (JamMemberMeta<?, ?>[] anArray : candidates) {
      for (int i = 1; i < anArray.length; i++) {
        final JamMemberMeta<?, ?> current = anArray[i];
        if (result.contains(current) && result.contains(anArray[0])) {
          result.remove(current);
        }
      }
    }
    return result;
  }

  /**
   * Matches a class that has an XML role of the given kind with non-null annotation entity
   * mappings for that role's persistence unit.
   */
  private static PsiClassPattern createClassPattern(final PersistenceClassRoleEnum type) {
    return PsiJavaPatterns.psiClass().with(new PatternCondition<PsiClass>("xmlEnterpriseBean") {
      public boolean accepts(@NotNull final PsiClass psiClass, final ProcessingContext context) {
        final CommonProcessors.FindFirstProcessor<PersistenceClassRole> processor = new CommonProcessors.FindFirstProcessor<PersistenceClassRole>() {
          protected boolean accept(PersistenceClassRole role) {
            final PersistenceMappings mappings = role.getFacet().getAnnotationEntityMappings(role.getPersistenceUnit());
            // A role of the pattern's kind, where unscoped mappings accept any class. Scoped mappings
            // accept only classes their condition allows.
            return role.getType() == type && mappings != null && (!(mappings instanceof ScopedEntityMappingsImpl) || ((ScopedEntityMappingsImpl)mappings).getCondition().value(psiClass));
          }
        };
        // The processor records the first role it accepts, and isFound reports whether any role
        // matched.
        PersistenceRoleHolder.getInstance(psiClass.getProject()).processXmlRoles(psiClass, processor);
        return processor.isFound();
      }
    });
  }

  /**
   * A class is a listener if it appears in the project's entity-listener class set or has an XML
   * entity-listener role.
   */
  private static ElementPattern<? extends PsiClass> createEntityListenerPattern() {
    return StandardPatterns.or(PsiJavaPatterns.psiClass().with(new PatternCondition<PsiClass>("isInEntityListenersAnnotation") {
        public boolean accepts(@NotNull final PsiClass psiClass, final ProcessingContext context) {
          // Looks the class up in the cached set that the project component keeps under
          // ENTITY_LISTENER_CLASSES_KEY.
          return psiClass.getProject().getUserData(JpaProjectComponent.ENTITY_LISTENER_CLASSES_KEY).getValue().contains(psiClass);
        }
      }),
      PsiJavaPatterns.psiClass().with(new PatternCondition<PsiClass>("xmlEntityListener") {
      public boolean accepts(@NotNull final PsiClass psiClass, final ProcessingContext context) {
        final CommonProcessors.FindFirstProcessor<PersistenceClassRole> processor = new CommonProcessors.FindFirstProcessor<PersistenceClassRole>() {
          protected boolean accept(PersistenceClassRole role) {
            // Unlike createClassPattern, no scoped-mappings condition is checked here; non-null
            // mappings for the role's persistence unit are enough.
            return role.getType() == PersistenceClassRoleEnum.ENTITY_LISTENER &&
                role.getFacet().getAnnotationEntityMappings(role.getPersistenceUnit()) != null;
          }
        };
        PersistenceRoleHolder.getInstance(psiClass.getProject()).processXmlRoles(psiClass, processor);
        return processor.isFound();
      }
    }));
  }
}
