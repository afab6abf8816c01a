/*
 * Merges several mapping sources of one persistence facet into one read-only PersistenceMappings
 * view, such as XML EntityMappings and annotation-based JamEntityMappings. The constructor decides
 * once whether any XML source declares its mapping metadata complete; if so, annotation sources
 * are dropped from the stored list. Every getter works the same way: it asks each stored source
 * for its part and hands the results to ManualModelMergerUtil. Keyed collections are joined into
 * nested wrapper objects, and single values are picked with findLast or joinValue. The wrappers
 * repeat this pattern one level down, from entity to attribute to relationship to table, and each
 * one implements its own model-helper interface by returning itself.
 */
package com.intellij.jpa.model.common;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.JamService;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.common.ManualModelMergerUtil;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.jpa.model.annotations.mapping.EmbeddableImpl;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.jpa.model.annotations.mapping.EntityListenerImpl;
import com.intellij.jpa.model.annotations.mapping.JamEntityMappings;
import com.intellij.jpa.model.annotations.mapping.MappedSuperclassImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistenceQueryParam;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.model.helpers.PersistentAttributeModelHelper;
import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.persistence.model.presentation.PersistentAttributePresentation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.FilteringIterator;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.MergedObject;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no cache, so each getter rebuilds its merged result from the stored sources on every call.
 * The same object serves as the mappings, its model helper and the MergedObject exposing the
 * underlying sources.
 */
public class MergedPersistenceMappings extends CommonModelElement.ModuleBase implements PersistenceMappings, PersistenceMappingsModelHelper, MergedObject<PersistenceMappings> {
    /**
     * Used only to answer getModule.
     */
    private final PersistenceFacet myFacet;
    /**
     * The sources in the order the caller gave them, minus any JamEntityMappings when
     * myXmlMetadataComplete is set. Every merging getter reads from this list, and
     * getImplementations returns it directly.
     */
    private final List<PersistenceMappings> myTs;
    /**
     * Fixed at construction; it makes listener merging refuse all merges and entity, superclass
     * and embeddable merging refuse every element.
     */
    private final boolean myXmlMetadataComplete;

    public MergedPersistenceMappings(final PersistenceFacet facet, List<PersistenceMappings> ts) {
        this.myFacet = facet;
        // True when at least one source is an EntityMappings whose persistence-unit metadata holds
        // Boolean.TRUE for xml-mapping-metadata-complete. Boolean.TRUE.equals treats a null or
        // FALSE value as false. Example: sources [EntityMappings with TRUE, JamEntityMappings]
        // give true; [EntityMappings with no value, JamEntityMappings] give false.
        myXmlMetadataComplete = null != ContainerUtil.find(ts, new Condition<PersistenceMappings>() {
            public boolean value(PersistenceMappings persistenceMappings) {
                return persistenceMappings instanceof EntityMappings && Boolean.TRUE.equals(((EntityMappings)persistenceMappings).getPersistenceUnitMetadata().getXmlMappingMetadataComplete().getValue());
            }
        });
        // When the flag is set, every JamEntityMappings is filtered out, so [xml, jam] becomes
        // [xml] and annotations stop contributing. When the flag is clear, the caller's list
        // reference itself is stored, so later changes the caller makes to it are visible here.
        myTs = !myXmlMetadataComplete? ts : ContainerUtil.findAll(ts, Conditions.not(FilteringIterator.instanceOf(JamEntityMappings.class)));
    }

    /**
     * Per-element form of the flag: true if the whole unit is metadata complete, or if this
     * element is an XML PersistentObjectBase whose own metadata-complete value is TRUE. A null
     * value counts as false.
     */
    private boolean isXmlMetadataComplete(PersistentObject element) {
        return myXmlMetadataComplete || 
          (element instanceof PersistentObjectBase && Boolean.TRUE.equals(((PersistentObjectBase)element).getMetadataComplete().getValue()));  
    }

    @NotNull
    public Module getModule() {
        return myFacet.getModule();
    }

    /**
     * The class implements PersistenceMappingsModelHelper itself, so the helper is this same
     * object and shares the same merged lists.
     */
    public PersistenceMappingsModelHelper getModelHelper() {
        return this;
    }

    /**
     * The package value of every source is handed to joinValue, which combines them into one
     * GenericValue.
     */
    public GenericValue<PsiPackage> getPackage() {
        return ManualModelMergerUtil.joinValue(myTs, new Function<PersistenceMappings, GenericValue<PsiPackage>> () {
            public GenericValue<PsiPackage> fun(PersistenceMappings persistenceMappings) {
                return persistenceMappings.getPackage();
            }
        });
    }

    /**
     * Returns the stored list itself, not a copy; with the metadata-complete flag set it lacks the
     * annotation sources.
     */
    public List<PersistenceMappings> getImplementations() {
        return myTs;
    }

    /**
     * Asks each source's model helper for its declared access and passes null as the default to
     * findLast, so callers must accept a null result.
     */
    public PropertyMemberType getDeclaredAccess() {
        return ManualModelMergerUtil.findLast(myTs, new NullableFunction<PersistenceMappings, PropertyMemberType>() {
            public PropertyMemberType fun(PersistenceMappings persistenceMappings) {
                return persistenceMappings.getModelHelper().getDeclaredAccess();
            }
        }, null);
    }

    /**
     * Listeners from all sources are joined by the written text of their class reference. Matching
     * on the string lets entries whose class does not resolve still pair up by name.
     */
    public List<? extends PersistenceListener> getPersistentListeners() {
        return ManualModelMergerUtil.join(myTs, new ManualModelMergerUtil.AnnoJoiner<PersistenceMappings, PersistenceListener, PsiClass>() {
            public Collection<? extends PersistenceListener> map(PersistenceMappings persistenceMappings) {
                return persistenceMappings.getModelHelper().getPersistentListeners();
            }

            public Object key(PersistenceListener persistenceListener) {
                // getStringValue is the raw text, so "a.Listener" in two XML sources gives one key
                // even before the class is resolved.
                return persistenceListener.getClazz().getStringValue();
            }

            @Override
            protected PersistenceListener getCurrentJam(PersistenceListener persistenceListener, PsiClass aClass) {
                // For a resolved listener class, looks up the annotation-based listener element on
                // that class through its JAM meta.
                return EntityListenerImpl.ENTITY_LISTENER_META.getJamElement(aClass);
            }

            @NotNull
            protected PersistenceListener createMergedImplementation(PersistenceListener p, PersistenceListener n) {
                MyPersistenceListener myPersistenceListener = new MyPersistenceListener(p, n);
                if (myPersistenceListener == null) {
                    throw new IllegalStateException("@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$4.createMergedImplementation must not return null");
                }
                return myPersistenceListener;
            }

            protected PsiClass getPsiMember(PersistenceListener element) {
                // Supplies the resolved PsiClass that getCurrentJam is called with.
                return element.getClazz().getValue();
            }

            @Override
            protected boolean shouldNotBeMerged(PersistenceListener persistenceListener) {
                // Uses only the unit-wide flag, unlike the entity, superclass and embeddable
                // joiners, which also honour each element's own metadata-complete value.
                return myXmlMetadataComplete;
            }
        });
    }

    @NotNull
    public List<? extends PersistentEntity> getPersistentEntities() {
        List list = ManualModelMergerUtil.join(myTs, new ManualModelMergerUtil.AnnoJoiner<PersistenceMappings, PersistentEntity, PsiClass>() {
            public Collection<? extends PersistentEntity> map(PersistenceMappings persistenceMappings) {
                return persistenceMappings.getModelHelper().getPersistentEntities();
            }

            public Object key(PersistentEntity persistentEntity) {
                return persistentEntity.getName().getValue();
            }

            @Override
            protected PersistentEntity getCurrentJam(PersistentEntity persistentEntity, PsiClass aClass) {
                // Fetches the @Entity-based JAM element of the resolved class via ENTITY_META.
                return EntityImpl.ENTITY_META.getJamElement(aClass);
            }

            @NotNull
            protected PersistentEntity createMergedImplementation(PersistentEntity p, PersistentEntity n) {
                MyEntity myEntity = new MyEntity(p, n);
                if (myEntity == null) {
                    throw new IllegalStateException(
                            "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$5.createMergedImplementation must not return null");
                }
                return myEntity;
            }

            protected PsiClass getPsiMember(PersistentEntity element) {
                return element.getClazz().getValue();
            }

            @Override
            protected boolean shouldNotBeMerged(PersistentEntity persistentEntity) {
                // True for an entity when the unit is metadata complete or when that entity's XML
                // element declares metadata-complete itself.
                return isXmlMetadataComplete(persistentEntity);
            }
        });
        // The join result is checked because this method is declared @NotNull; a null from join
        // becomes an IllegalStateException here instead of reaching callers.
        if (list == null) {
            throw new IllegalStateException(
                    "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings.getPersistentEntities must not return null");
        }
        return list;
    }

    @NotNull
    public List<? extends PersistentSuperclass> getPersistentSuperclasses() {
        List list = ManualModelMergerUtil.join(myTs, new ManualModelMergerUtil.AnnoJoiner<PersistenceMappings, PersistentSuperclass, PsiClass>() {
            @Override
            protected PersistentSuperclass getCurrentJam(PersistentSuperclass persistentSuperclass, PsiClass aClass) {
                // Annotation counterpart is read through MAPPED_SUPERCLASS_META for the class.
                return MappedSuperclassImpl.MAPPED_SUPERCLASS_META.getJamElement(aClass);
            }

            @NotNull
            protected PersistentSuperclass createMergedImplementation(PersistentSuperclass p, PersistentSuperclass n) {
                MyMappedSuperclass mySuperclass = new MyMappedSuperclass(p, n);
                if (mySuperclass == null) {
                    throw new IllegalStateException(
                            "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$6.createMergedImplementation must not return null");
                }
                return mySuperclass;
            }

            protected PsiClass getPsiMember(PersistentSuperclass element) {
                return element.getClazz().getValue();
            }

            public Collection<? extends PersistentSuperclass> map(PersistenceMappings persistenceMappings) {
                return persistenceMappings.getModelHelper().getPersistentSuperclasses();
            }

            public Object key(PersistentSuperclass persistentSuperclass) {
                // The key is the PsiClass value, so two sources pointing at the same resolved
                // class are joined.
                return persistentSuperclass.getClazz().getValue();
            }

            @Override
            protected boolean shouldNotBeMerged(PersistentSuperclass persistentSuperclass) {
                // Same per-element rule as entities: unit-wide flag or the element's own
                // metadata-complete.
                return isXmlMetadataComplete(persistentSuperclass);
            }
        });
        if (list == null) {
            throw new IllegalStateException(
                    "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings.getPersistentSuperclasses must not return null");
        }
        return list;
    }

    @NotNull
    public List<? extends PersistentEmbeddable> getPersistentEmbeddables() {
        List list = ManualModelMergerUtil.join(myTs, new ManualModelMergerUtil.AnnoJoiner<PersistenceMappings, PersistentEmbeddable, PsiClass>() {
            @Override
            protected PersistentEmbeddable getCurrentJam(PersistentEmbeddable persistentEmbeddable, PsiClass aClass) {
                // Annotation counterpart is read through EMBEDDABLE_META for the class.
                return EmbeddableImpl.EMBEDDABLE_META.getJamElement(aClass);
            }

            @NotNull
            protected PersistentEmbeddable createMergedImplementation(PersistentEmbeddable p, PersistentEmbeddable n) {
                MyEmbeddable myEmbeddable = new MyEmbeddable(p, n);
                if (myEmbeddable == null) {
                    throw new IllegalStateException(
                            "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$7.createMergedImplementation must not return null");
                }
                return myEmbeddable;
            }

            protected PsiClass getPsiMember(PersistentEmbeddable element) {
                return element.getClazz().getValue();
            }

            public Collection<? extends PersistentEmbeddable> map(PersistenceMappings persistenceMappings) {
                return persistenceMappings.getModelHelper().getPersistentEmbeddables();
            }

            public Object key(PersistentEmbeddable persistentEmbeddable) {
                return persistentEmbeddable.getClazz().getValue();
            }

            @Override
            protected boolean shouldNotBeMerged(PersistentEmbeddable persistentEmbeddable) {
                return isXmlMetadataComplete(persistentEmbeddable);
            }
        });
        if (list == null) {
            throw new IllegalStateException(
                    "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings.getPersistentEmbeddables must not return null");
        }
        return list;
    }

    /**
     * Unit-level named queries, joined by query name with a SimpleJoiner. That joiner overrides no
     * JAM lookup and no shouldNotBeMerged, so only the filtering of myTs limits which sources
     * contribute.
     */
    public List<? extends PersistenceQuery> getNamedQueries() {
        return ManualModelMergerUtil.join(myTs, new ManualModelMergerUtil.SimpleJoiner<PersistenceMappings, PersistenceQuery>() {
            @NotNull
            protected PersistenceQuery createMergedImplementation(PersistenceQuery p, PersistenceQuery n) {
                // Two queries with the same name value from different sources become one MyQuery.
                MyQuery myQuery = new MyQuery(p, n);
                if (myQuery == null) {
                    throw new IllegalStateException(
                            "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$8.createMergedImplementation must not return null");
                }
                return myQuery;
            }

            public Collection<? extends PersistenceQuery> map(PersistenceMappings persistenceMappings) {
                return persistenceMappings.getModelHelper().getNamedQueries();
            }

            public Object key(PersistenceQuery persistenceQuery) {
                return persistenceQuery.getName().getValue();
            }
        });
    }

    /**
     * Native queries are joined in their own list, so a named query and a native query sharing a
     * name are never combined with each other here.
     */
    public List<? extends PersistenceQuery> getNamedNativeQueries() {
        return ManualModelMergerUtil.join(myTs, new ManualModelMergerUtil.SimpleJoiner<PersistenceMappings, PersistenceQuery>() {
            @NotNull
            protected PersistenceQuery createMergedImplementation(PersistenceQuery p, PersistenceQuery n) {
                MyQuery myQuery = new MyQuery(p, n);
                if (myQuery == null) {
                    throw new IllegalStateException(
                            "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$9.createMergedImplementation must not return null");
                }
                return myQuery;
            }

            public Collection<? extends PersistenceQuery> map(PersistenceMappings persistenceMappings) {
                return persistenceMappings.getModelHelper().getNamedNativeQueries();
            }

            public Object key(PersistenceQuery persistenceQuery) {
                return persistenceQuery.getName().getValue();
            }
        });
    }

    /**
     * Wraps several implementations of the same persistent class, one per source, and answers each
     * question by combining them. It is the base for the entity, mapped-superclass and embeddable
     * wrappers.
     */
    public static class MyPersistentObject<T extends PersistentObject> extends ManualModelMergerUtil.MyMergedObject<T>
            implements PersistentObject, PersistentObjectModelHelper {

        public MyPersistentObject(T... ts) {
            super(ts);
        }

        public GenericValue<PsiClass> getClazz() {
            // The class reference of every implementation is combined through joinValue.
            return ManualModelMergerUtil.joinValue(myTs, new Function<T, GenericValue<PsiClass>>() {
                public GenericValue<PsiClass> fun(T t) {
                    return t.getClazz();
                }
            });
        }

        /**
         * Returns this object so helper calls reach the merged answers, not those of a single
         * source.
         */
        public PersistentObjectModelHelper getObjectModelHelper() {
            return this;
        }

        @NotNull
        public List<? extends PersistentAttribute> getAttributes() {
            List list = ManualModelMergerUtil.join(myTs, new ManualModelMergerUtil.AnnoJoiner<T, PersistentAttribute, PsiMember>() {
                protected PersistentAttribute getCurrentJam(PersistentAttribute persistentAttribute, PsiMember psiMember) {
                    // The project comes from the member itself. The JAM metas tried are those that
                    // AttributeType derives from the incoming attribute, so the lookup searches
                    // for the same attribute kind on that member.
                    return (PersistentAttribute) JamService.getJamService(
                            psiMember.getProject()).getJamElement(psiMember, AttributeType.getAttributeType(persistentAttribute)
                            .getJamMetas());
                }

                @NotNull
                protected PersistentAttribute createMergedImplementation(PersistentAttribute persistentAttribute, PersistentAttribute n) {
                    if (persistentAttribute instanceof PersistentTransientAttribute) {
                        if (n instanceof PersistentTransientAttribute) {
                            MyTransientAttribute myTransientAttribute = new MyTransientAttribute(MyPersistentObject.this,
                                    (PersistentTransientAttribute) persistentAttribute, (PersistentTransientAttribute) n);
                            if (myTransientAttribute == null) {
                                throw new IllegalStateException(
                                        "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyPersistentObject$2.createMergedImplementation must not return null");
                            }
                            return myTransientAttribute;
                        }
                    } else if (persistentAttribute instanceof PersistentRelationshipAttribute) {
                        if (n instanceof PersistentRelationshipAttribute) {
                            MyRelationshipAttribute myRelationshipAttribute = new MyRelationshipAttribute(MyPersistentObject.this,
                                    (PersistentRelationshipAttribute) persistentAttribute, (PersistentRelationshipAttribute) n);
                            if (myRelationshipAttribute == null) {
                                throw new IllegalStateException(
                                        "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyPersistentObject$2.createMergedImplementation must not return null");
                            }
                            return myRelationshipAttribute;
                        }
                    } else if (persistentAttribute instanceof PersistentEmbeddedAttribute && n instanceof PersistentEmbeddedAttribute) {
                        MyEmbeddedAttribute myEmbeddedAttribute = new MyEmbeddedAttribute(MyPersistentObject.this,
                                (PersistentEmbeddedAttribute) persistentAttribute, (PersistentEmbeddedAttribute) n);
                        if (myEmbeddedAttribute == null) {
                            throw new IllegalStateException(
                                    "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyPersistentObject$2.createMergedImplementation must not return null");
                        }
                        return myEmbeddedAttribute;
                    }

                    MyAttribute myAttribute = new MyAttribute(MyPersistentObject.this, persistentAttribute, n);
                    if (myAttribute == null) {
                        throw new IllegalStateException(
                                "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyPersistentObject$2.createMergedImplementation must not return null");
                    }
                    return myAttribute;
                }

                @NotNull
                protected PersistentAttribute joinInner(@Nullable PersistentAttribute persistentAttribute, PersistentAttribute n) {
                    if (!(persistentAttribute instanceof ManualModelMergerUtil.MyMergedObject)) {
                        PersistentAttribute joined = super.joinInner(persistentAttribute, n);
                        if (joined == null) {
                            throw new IllegalStateException(
                                    "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyPersistentObject$2.joinInner must not return null");
                        }
                        return joined;
                    }
                    ManualModelMergerUtil.MyMergedObject<PersistentAttribute> proxy = (ManualModelMergerUtil.MyMergedObject<PersistentAttribute>) persistentAttribute;
                    // Since && binds before ||, this tests three pairs: wrapper is relationship
                    // but n is not, wrapper is embedded but n is not, or wrapper is transient but
                    // n is not. A plain MyAttribute matches none of them, so anything added to it
                    // keeps it plain.
                    if (persistentAttribute instanceof PersistentRelationshipAttribute &&
                            !(n instanceof PersistentRelationshipAttribute) ||
                            persistentAttribute instanceof PersistentEmbeddedAttribute &&
                                    !(n instanceof PersistentEmbeddedAttribute) ||
                            persistentAttribute instanceof PersistentTransientAttribute &&
                                    !(n instanceof PersistentTransientAttribute)) {
                        // On a kind clash the specialised wrapper cannot hold n, so a plain
                        // MyAttribute is rebuilt from all its implementations plus n. Example: a
                        // wrapper over relationship attributes [a, b] meeting basic c gives an
                        // array of length 3, [a, b, c].
                        PersistentAttribute[] implementations = new PersistentAttribute[proxy.getImplementations().size() + 1];
                        proxy.getImplementations().toArray(implementations);
                        implementations[implementations.length - 1] = n;
                        MyAttribute myAttribute = new MyAttribute(MyPersistentObject.this, implementations);
                        if (myAttribute == null) {
                            throw new IllegalStateException(
                                    "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyPersistentObject$2.joinInner must not return null");
                        }
                        return myAttribute;
                    }
                    // Same kind, or a plain wrapper: n is appended to the existing wrapper and its
                    // result is returned.
                    PersistentAttribute added = proxy.addImplementation(n);
                    if (added == null) {
                        throw new IllegalStateException(
                                "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyPersistentObject$2.joinInner must not return null");
                    }
                    return added;
                }

                protected PsiMember getPsiMember(PersistentAttribute element) {
                    // Each attribute's own member is used as the target of the JAM lookup.
                    return element.getPsiMember();
                }

                public Collection<? extends PersistentAttribute> map(T t) {
                    // Attributes are read through each implementation's object helper, which the
                    // entity wrappers reroute to their more specific helper.
                    return t.getObjectModelHelper().getAttributes();
                }

                public Object key(PersistentAttribute persistentAttribute) {
                    // The key is the attribute name value, so "id" declared in XML and on an
                    // annotated field are joined.
                    return persistentAttribute.getName().getValue();
                }
            });
            if (list == null) {
                throw new IllegalStateException(
                        "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyPersistentObject.getAttributes must not return null");
            }
            return list;
        }

        public PropertyMemberType getDefaultAccessMode() {
            // The first function returns TRUE only for implementations whose access mode is fixed,
            // and null otherwise. This restricts which implementation supplies the access mode.
            // Without one, the last implementation that gives an access (an annotated class's, by
            // its @Id's place) supplies it; GETTER is the value used when none does.
            NullableFunction<T, PropertyMemberType> access = new NullableFunction<T, PropertyMemberType>() {
                public PropertyMemberType fun(T t) {
                    return t.getObjectModelHelper().getDefaultAccessMode();
                }
            };
            // The fallback is computed before the outer call runs: the inner findLast over all
            // access modes, with GETTER as its default, is evaluated eagerly even when a
            // fixed-access implementation then decides the result.
            return ManualModelMergerUtil.findLast(myTs, new Function<T, Boolean>() {
                @Nullable
                public Boolean fun(T t) {
                    return t.getObjectModelHelper().isAccessModeFixed() ? Boolean.TRUE : null;
                }
            }, access, ManualModelMergerUtil.findLast(myTs, access, PropertyMemberType.GETTER));
        }

        /**
         * Reads isAccessModeFixed from each implementation with FALSE as the default; the Boolean
         * is unboxed on return.
         */
        public boolean isAccessModeFixed() {
            return ManualModelMergerUtil.findLast(myTs, new Function<T, Boolean>() {
                public Boolean fun(T t) {
                    return t.getObjectModelHelper().isAccessModeFixed();
                }
            }, Boolean.FALSE);
        }
    }

    /**
     * Adds id-class and entity-level query merging on top of the persistent-object wrapper; used
     * for entities and mapped superclasses.
     */
    public static class MyEntityBase<T extends PersistentEntityBase> extends MyPersistentObject<T>
            implements PersistentEntityBase, PersistentEntityBaseModelHelper {
        public MyEntityBase(T... ts) {
            super(ts);
        }

        public PersistentEntityBaseModelHelper getEntityModelHelper() {
            return this;
        }

        public GenericValue<PsiClass> getIdClassValue() {
            // The id class reference of each implementation is combined through joinValue.
            return ManualModelMergerUtil.joinValue(myTs, new Function<T, GenericValue<PsiClass>>() {
                public GenericValue<PsiClass> fun(T t) {
                    return t.getIdClassValue();
                }
            });
        }

        /**
         * Entity-level named queries, joined by name exactly like the unit-level ones, but read
         * through each implementation's entity helper.
         */
        public List<? extends PersistenceQuery> getNamedQueries() {
            return ManualModelMergerUtil.join(myTs, new ManualModelMergerUtil.SimpleJoiner<T, PersistenceQuery>() {
                @NotNull
                protected PersistenceQuery createMergedImplementation(PersistenceQuery p, PersistenceQuery n) {
                    MyQuery myQuery = new MyQuery(p, n);
                    if (myQuery == null) {
                        throw new IllegalStateException(
                                "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyEntityBase$2.createMergedImplementation must not return null");
                    }
                    return myQuery;
                }

                public Collection<? extends PersistenceQuery> map(T t) {
                    return t.getEntityModelHelper().getNamedQueries();
                }

                public Object key(PersistenceQuery persistenceQuery) {
                    return persistenceQuery.getName().getValue();
                }
            });
        }

        /**
         * Native queries of the entity, in a list separate from its named queries.
         */
        public List<? extends PersistenceQuery> getNamedNativeQueries() {
            return ManualModelMergerUtil.join(myTs, new ManualModelMergerUtil.SimpleJoiner<T, PersistenceQuery>() {
                @NotNull
                protected PersistenceQuery createMergedImplementation(PersistenceQuery p, PersistenceQuery n) {
                    MyQuery myQuery = new MyQuery(p, n);
                    if (myQuery == null) {
                        throw new IllegalStateException(
                                "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyEntityBase$3.createMergedImplementation must not return null");
                    }
                    return myQuery;
                }

                public Collection<? extends PersistenceQuery> map(T t) {
                    return t.getEntityModelHelper().getNamedNativeQueries();
                }

                public Object key(PersistenceQuery persistenceQuery) {
                    return persistenceQuery.getName().getValue();
                }
            });
        }

        /**
         * Routes object-helper calls through getEntityModelHelper, so the subclass's override of
         * that method decides which helper is exposed.
         */
        @Override
        public PersistentObjectModelHelper getObjectModelHelper() {
            return getEntityModelHelper();
        }
    }

    /**
     * Merged entity: adds name, primary and secondary tables and inheritance type on top of the
     * entity-base behaviour.
     */
    public static class MyEntity extends MyEntityBase<PersistentEntity> implements PersistentEntity, PersistentEntityModelHelper {
        public MyEntity(PersistentEntity... persistentEntities) {
            super(persistentEntities);
        }

        @Override
        public PersistentEntityModelHelper getEntityModelHelper() {
            // Narrows the helper type to PersistentEntityModelHelper while still returning this
            // object.
            return this;
        }

        public GenericValue<String> getName() {
            // The entity name values of the implementations are combined through joinValue; the
            // unit-level join keys entities by the same value.
            return ManualModelMergerUtil.joinValue(myTs, new Function<PersistentEntity, GenericValue<String>>() {
                public GenericValue<String> fun(PersistentEntity persistentEntity) {
                    return persistentEntity.getName();
                }
            });
        }

        public TableInfoProvider getTable() {
            // Collects each implementation's non-null table and always wraps them in a new
            // MyTableInfoProvider, even when the list is empty. Relationship tables instead return
            // null when none exist.
            List<TableInfoProvider> infoProviders = ContainerUtil.mapNotNull(myTs, new Function<PersistentEntity, TableInfoProvider>() {
                public TableInfoProvider fun(PersistentEntity persistentEntity) {
                    return persistentEntity.getEntityModelHelper().getTable();
                }
            });
            return new MyTableInfoProvider(infoProviders);
        }

        public List<? extends TableInfoProvider> getSecondaryTables() {
            // Secondary tables of all implementations are joined by table name value and merged
            // pairwise into MyTableInfoProvider.
            return ManualModelMergerUtil.join(myTs, new ManualModelMergerUtil.SimpleJoiner<PersistentEntity, TableInfoProvider>() {
                @NotNull
                protected TableInfoProvider createMergedImplementation(TableInfoProvider p, TableInfoProvider n) {
                    MyTableInfoProvider myTableInfoProvider = new MyTableInfoProvider(p, n);
                    if (myTableInfoProvider == null) {
                        throw new IllegalStateException(
                                "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyEntity$3.createMergedImplementation must not return null");
                    }
                    return myTableInfoProvider;
                }

                public Collection<? extends TableInfoProvider> map(PersistentEntity persistentEntity) {
                    return persistentEntity.getEntityModelHelper().getSecondaryTables();
                }

                public Object key(TableInfoProvider tableInfoProvider) {
                    return tableInfoProvider.getTableName().getValue();
                }
            });
        }

        public PersistenceInheritanceType getInheritanceType(final PersistentEntity descendant) {
            // The descendant is passed unchanged to every implementation; SINGLE_TABLE is the
            // default given to findLast.
            return ManualModelMergerUtil.findLast(myTs, new NullableFunction<PersistentEntity, PersistenceInheritanceType>() {
                public PersistenceInheritanceType fun(PersistentEntity persistentEntity) {
                    return persistentEntity.getEntityModelHelper().getInheritanceType(descendant);
                }
            }, PersistenceInheritanceType.SINGLE_TABLE);
        }

        @Override
        public PersistentObjectModelHelper getObjectModelHelper() {
            // Same rerouting as in MyEntityBase, repeated so the entity helper stays the single
            // entry point.
            return getEntityModelHelper();
        }
    }

    /**
     * Marker type over merged mapped superclasses; all behaviour comes from MyEntityBase.
     */
    public static class MyMappedSuperclass extends MyEntityBase<PersistentSuperclass> implements PersistentSuperclass {
        public MyMappedSuperclass(PersistentSuperclass... persistentSuperclasses) {
            super(persistentSuperclasses);
        }
    }

    /**
     * Marker type over merged embeddables; it has the attributes and access logic of
     * MyPersistentObject but no id class or queries.
     */
    public static class MyEmbeddable extends MyPersistentObject<PersistentEmbeddable> implements PersistentEmbeddable {
        public MyEmbeddable(PersistentEmbeddable... embeddables) {
            super(embeddables);
        }
    }

    /**
     * Merged named or native query. The constructor is private, so only the joiners in this file
     * create it.
     */
    public static class MyQuery extends ManualModelMergerUtil.MyMergedObject<PersistenceQuery> implements PersistenceQuery {

        private MyQuery(PersistenceQuery... ts) {
            super(ts);
        }

        public GenericValue<String> getName() {
            // The name values of all implementations are combined through joinValue.
            return ManualModelMergerUtil.joinValue(myTs, new Function<PersistenceQuery, GenericValue<String>>() {
                public GenericValue<String> fun(PersistenceQuery persistenceQuery) {
                    return persistenceQuery.getName();
                }
            });
        }

        public GenericValue<String> getQuery() {
            // The query text of each implementation is combined the same way.
            return ManualModelMergerUtil.joinValue(myTs, new Function<PersistenceQuery, GenericValue<String>>() {
                public GenericValue<String> fun(PersistenceQuery persistenceQuery) {
                    return persistenceQuery.getQuery();
                }
            });
        }

        @NotNull
        public List<? extends PersistenceQueryParam> getQueryParams() {
            // The selector returns each implementation's name value, and the second function
            // returns its parameter list; an empty list is the default. A query whose name value
            // is null yields null from the selector. The unchecked cast narrows the Object-typed
            // result of findLast back to a parameter list.
            List list = (List<? extends PersistenceQueryParam>) ManualModelMergerUtil.findLast(myTs, new Function<PersistenceQuery, Object>() {
                @Nullable
                public String fun(PersistenceQuery persistenceQuery) {
                    return persistenceQuery.getName().getValue();
                }
            }, new Function<PersistenceQuery, List<? extends PersistenceQueryParam>>() {
                public List<? extends PersistenceQueryParam> fun(PersistenceQuery persistenceQuery) {
                    return persistenceQuery.getQueryParams();
                }
            }, Collections.<PersistenceQueryParam>emptyList());
            // A null here raises IllegalStateException, since the method is declared @NotNull.
            if (list == null) {
                throw new IllegalStateException(
                        "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyQuery.getQueryParams must not return null");
            }
            return list;
        }
    }

    /**
     * Merged attribute of one persistent object. myObject links it back to the merged owner, not
     * to any single source's class.
     */
    @Presentation(provider = PersistentAttributePresentation.class)
    public static class MyAttribute<T extends PersistentAttribute> extends ManualModelMergerUtil.MyMergedObject<T>
            implements PersistentAttribute, PersistentAttributeModelHelper {
        /**
         * The merged owner returned by getPersistentObject.
         */
        private final MyPersistentObject myObject;

        public MyAttribute(MyPersistentObject object, T... ts) {
            super(ts);
            myObject = object;
        }

        public GenericValue<String> getName() {
            // The name values of the implementations are combined through joinValue.
            return ManualModelMergerUtil.joinValue(myTs, new Function<T, GenericValue<String>>() {
                public GenericValue<String> fun(T t) {
                    return t.getName();
                }
            });
        }

        public PsiMember getPsiMember() {
            // Member and type come only from the first implementation, so the order in which
            // sources were joined decides which declaration is reported.
            return myTs.get(0).getPsiMember();
        }

        public PersistentObject getPersistentObject() {
            return myObject;
        }

        public PsiType getPsiType() {
            return myTs.get(0).getPsiType();
        }

        public PersistentAttributeModelHelper getAttributeModelHelper() {
            return this;
        }

        /**
         * The flag getters below share one pattern: each implementation's helper is asked,
         * findLast receives FALSE as the default, and the Boolean is unboxed on return.
         */
        public boolean isFieldAccess() {
            return ManualModelMergerUtil.findLast(myTs, new Function<T, Boolean>() {
                public Boolean fun(T t) {
                    return t.getAttributeModelHelper().isFieldAccess();
                }
            }, Boolean.FALSE);
        }

        public boolean isIdAttribute() {
            return ManualModelMergerUtil.findLast(myTs, new Function<T, Boolean>() {
                public Boolean fun(T t) {
                    return t.getAttributeModelHelper().isIdAttribute();
                }
            }, Boolean.FALSE);
        }

        public List<? extends GenericValue<String>> getMappedColumns() {
            // Mapped column names of every implementation are combined through joinValues into one
            // list.
            return ManualModelMergerUtil.joinValues(myTs, new Function<T, Collection<? extends GenericValue<String>>>() {
                public Collection<? extends GenericValue<String>> fun(T t) {
                    return t.getAttributeModelHelper().getMappedColumns();
                }
            });
        }

        public boolean isContainer() {
            return ManualModelMergerUtil.findLast(myTs, new Function<T, Boolean>() {
                public Boolean fun(T t) {
                    return t.getAttributeModelHelper().isContainer();
                }
            }, Boolean.FALSE);
        }

        public boolean isLob() {
            return ManualModelMergerUtil.findLast(myTs, new Function<T, Boolean>() {
                public Boolean fun(T t) {
                    return t.getAttributeModelHelper().isLob();
                }
            }, Boolean.FALSE);
        }

        public GenericValue<PsiClass> getMapKeyClass() {
            // The default is AnnotationGenericValue.nullInstance(), so callers get a value object
            // rather than null.
            return ManualModelMergerUtil.findLast(myTs, new Function<T, GenericValue<PsiClass>>() {
                public GenericValue<PsiClass> fun(T t) {
                    return t.getAttributeModelHelper().getMapKeyClass();
                }
            }, AnnotationGenericValue.<PsiClass>nullInstance());
        }
    }

    /**
     * Merged transient attribute. It is built only when both attributes of the first pair are
     * transient, and it is replaced by a plain MyAttribute once a non-transient one joins.
     */
    public static class MyTransientAttribute extends MyAttribute<PersistentTransientAttribute> implements PersistentTransientAttribute {
        public MyTransientAttribute(MyPersistentObject object, PersistentTransientAttribute... persistentTransientAttributes) {
            super(object, persistentTransientAttributes);
        }
    }

    /**
     * Merged relationship attribute. Each query below is delegated to the relationship helper of
     * every implementation and combined.
     */
    public static class MyRelationshipAttribute extends MyAttribute<PersistentRelationshipAttribute>
            implements PersistentRelationshipAttribute, PersistentRelationshipAttributeModelHelper {
        public MyRelationshipAttribute(MyPersistentObject object, PersistentRelationshipAttribute... persistentRelationshipAttributes) {
            super(object, persistentRelationshipAttributes);
        }

        @Override
        public PersistentRelationshipAttributeModelHelper getRelationshipModelHelper() {
            // Returns this so relationship helper calls stay on the merged answers.
            return this;
        }

        public GenericValue<PsiClass> getTargetEntityClass() {
            return ManualModelMergerUtil.joinValue(myTs, new Function<PersistentRelationshipAttribute, GenericValue<PsiClass>>() {
                public GenericValue<PsiClass> fun(PersistentRelationshipAttribute persistentRelationshipAttribute) {
                    return persistentRelationshipAttribute.getTargetEntityClass();
                }
            });
        }

        @NotNull
        public RelationshipType getRelationshipType() {
            // null is the default given to findLast, and the result is then checked: if no
            // implementation supplies a relationship type, this throws IllegalStateException
            // instead of returning null.
            RelationshipType relationshipType = ManualModelMergerUtil.findLast(myTs, new Function<PersistentRelationshipAttribute, RelationshipType>() {
                public RelationshipType fun(PersistentRelationshipAttribute t) {
                    return t.getRelationshipModelHelper().getRelationshipType();
                }
            }, null);
            if (relationshipType == null) {
                throw new IllegalStateException(
                        "@NotNull method com/intellij/jpa/model/common/MergedPersistenceMappings$MyRelationshipAttribute.getRelationshipType must not return null");
            }
            return relationshipType;
        }

        public boolean isRelationshipSideOptional(final boolean thisSide) {
            return ManualModelMergerUtil.findLast(myTs, new Function<PersistentRelationshipAttribute, Boolean>() {
                public Boolean fun(PersistentRelationshipAttribute t) {
                    // The side flag is passed unchanged to every implementation, and FALSE is the
                    // default.
                    return t.getRelationshipModelHelper().isRelationshipSideOptional(thisSide);
                }
            }, Boolean.FALSE);
        }

        @Nullable
        public String getMappedByAttributeName() {
            // null is the default, so a relationship without mapped-by yields null here.
            return ManualModelMergerUtil.findLast(myTs, new NullableFunction<PersistentRelationshipAttribute, String>() {
                public String fun(PersistentRelationshipAttribute t) {
                    return t.getRelationshipModelHelper().getMappedByAttributeName();
                }
            }, null);
        }

        @Nullable
        public TableInfoProvider getTableInfoProvider() {
            // Only non-null join tables are collected. The result is null when no implementation
            // has one, otherwise a MyTableInfoProvider over all of them.
            List<TableInfoProvider> infoProviders =
                    ContainerUtil.mapNotNull(myTs, new NullableFunction<PersistentRelationshipAttribute, TableInfoProvider>() {
                        public TableInfoProvider fun(PersistentRelationshipAttribute persistentRelationshipAttribute) {
                            return persistentRelationshipAttribute.getRelationshipModelHelper().getTableInfoProvider();
                        }
                    });
            return infoProviders.isEmpty() ? null : new MyTableInfoProvider(infoProviders);
        }

        public boolean isInverseSide() {
            return ManualModelMergerUtil.findLast(myTs, new Function<PersistentRelationshipAttribute, Boolean>() {
                public Boolean fun(PersistentRelationshipAttribute t) {
                    return t.getRelationshipModelHelper().isInverseSide();
                }
            }, Boolean.FALSE);
        }

        @Nullable
        public String getFetchType() {
            // null is the default, matching the @Nullable contract.
            return ManualModelMergerUtil.findLast(myTs, new Function<PersistentRelationshipAttribute, String>() {
                public String fun(PersistentRelationshipAttribute t) {
                    return t.getRelationshipModelHelper().getFetchType();
                }
            }, null);
        }

        public Collection<String> getCascadeTypes() {
            // Cascade types of all implementations are concatenated into one collection; no step
            // here removes duplicates, so a type declared by two sources appears twice.
            return ContainerUtil.concat(myTs, new Function<PersistentRelationshipAttribute, Collection<? extends String>>() {
                public Collection<? extends String> fun(PersistentRelationshipAttribute persistentRelationshipAttribute) {
                    return persistentRelationshipAttribute.getRelationshipModelHelper().getCascadeTypes();
                }
            });
        }

        public GenericValue<PersistentAttribute> getMapKey() {
            // nullInstance() is the default, so the map key value is never a bare null.
            return ManualModelMergerUtil.findLast(myTs, new Function<PersistentRelationshipAttribute, GenericValue<PersistentAttribute>>() {
                public GenericValue<PersistentAttribute> fun(PersistentRelationshipAttribute t) {
                    return t.getRelationshipModelHelper().getMapKey();
                }
            }, AnnotationGenericValue.<PersistentAttribute>nullInstance());
        }

        @Override
        public PersistentRelationshipAttributeModelHelper getAttributeModelHelper() {
            // Attribute helper calls are routed to the relationship helper, which is this object.
            return getRelationshipModelHelper();
        }
    }

    /**
     * Merged embedded attribute; it adds only the target embeddable class to MyAttribute.
     */
    public static class MyEmbeddedAttribute extends MyAttribute<PersistentEmbeddedAttribute> implements PersistentEmbeddedAttribute {
        public MyEmbeddedAttribute(MyPersistentObject object, PersistentEmbeddedAttribute... persistentEmbeddedAttributes) {
            super(object, persistentEmbeddedAttributes);
        }

        public GenericValue<PsiClass> getTargetEmbeddableClass() {
            // The target class values of the implementations are combined through joinValue.
            return ManualModelMergerUtil.joinValue(myTs, new Function<PersistentEmbeddedAttribute, GenericValue<PsiClass>>() {
                public GenericValue<PsiClass> fun(PersistentEmbeddedAttribute persistentEmbeddedAttribute) {
                    return persistentEmbeddedAttribute.getTargetEmbeddableClass();
                }
            });
        }
    }

    /**
     * Merged entity listener, keyed in the unit-level join by its class text.
     */
    public static class MyPersistenceListener extends ManualModelMergerUtil.MyMergedObject<PersistenceListener> implements PersistenceListener {

        public MyPersistenceListener(PersistenceListener... persistenceListeners) {
            super(persistenceListeners);
        }

        public GenericValue<PsiClass> getClazz() {
            return ManualModelMergerUtil.joinValue(myTs, new Function<PersistenceListener, GenericValue<PsiClass>>() {
                public GenericValue<PsiClass> fun(PersistenceListener persistenceListener) {
                    return persistenceListener.getClazz();
                }
            });
        }
    }

    /**
     * Merged table description. The varargs constructor serves pairwise merging, the list form
     * serves tables gathered with mapNotNull.
     */
    public static class MyTableInfoProvider extends ManualModelMergerUtil.MyMergedObject<TableInfoProvider> implements TableInfoProvider {
        public MyTableInfoProvider(TableInfoProvider... ts) {
            super(ts);
        }

        public MyTableInfoProvider(List<TableInfoProvider> providers) {
            super(providers);
        }

        public GenericValue<String> getTableName() {
            // The first function reads the plain string name, so a provider whose value is null
            // yields null there. The second returns the provider's GenericValue itself, and
            // nullInstance() is the default.
            return ManualModelMergerUtil.findLast(myTs, new NullableFunction<TableInfoProvider, String>() {
                public String fun(TableInfoProvider tableInfoProvider) {
                    return tableInfoProvider.getTableName().getValue();
                }
            }, new Function<TableInfoProvider, GenericValue<String>>() {
                public GenericValue<String> fun(TableInfoProvider tableInfoProvider) {
                    return tableInfoProvider.getTableName();
                }
            }, AnnotationGenericValue.<String>nullInstance());
        }

        public GenericValue<String> getCatalog() {
            // Same selection rule as getTableName, applied to the catalog value.
            return ManualModelMergerUtil.findLast(myTs, new NullableFunction<TableInfoProvider, String>() {
                public String fun(TableInfoProvider tableInfoProvider) {
                    return tableInfoProvider.getCatalog().getValue();
                }
            }, new Function<TableInfoProvider, GenericValue<String>>() {
                public GenericValue<String> fun(TableInfoProvider tableInfoProvider) {
                    return tableInfoProvider.getCatalog();
                }
            }, AnnotationGenericValue.<String>nullInstance());
        }

        public GenericValue<String> getSchema() {
            // Same selection rule as getTableName, applied to the schema value.
            return ManualModelMergerUtil.findLast(myTs, new NullableFunction<TableInfoProvider, String>() {
                public String fun(TableInfoProvider tableInfoProvider) {
                    return tableInfoProvider.getSchema().getValue();
                }
            }, new Function<TableInfoProvider, GenericValue<String>>() {
                public GenericValue<String> fun(TableInfoProvider tableInfoProvider) {
                    return tableInfoProvider.getSchema();
                }
            }, AnnotationGenericValue.<String>nullInstance());
        }
    }
}
