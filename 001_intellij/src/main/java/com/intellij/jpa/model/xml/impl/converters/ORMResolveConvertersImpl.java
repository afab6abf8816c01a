/*
 * Resolves catalog, schema, table, sequence and column names written in JPA ORM XML to database
 * elements taken from the data sources linked to the mappings file or persistence unit, and offers
 * them as completion variants. Each nested resolver builds its candidate collection from those
 * data sources, turns it into lookup elements through setTailType, and resolves a value by
 * matching names against the same candidates. When no persistence facet is found for the XML
 * element, every resolver resolves the value to the element itself instead of searching. consume
 * registers two table-info providers in ORMHelperRegistry, and
 * ColumnResolverImpl.getColumnVariants asks the registry for a provider to choose which table's
 * columns to offer. The static helpers at the end walk up the DOM tree to find the enclosing
 * entity, attribute, mappings root or persistence unit.
 */
package com.intellij.jpa.model.xml.impl.converters;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbColumn;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.model.JavaeePersistenceORMResolveConverters;
import com.intellij.javaee.model.xml.persistence.mapping.AssociationOverride;
import com.intellij.javaee.model.xml.persistence.mapping.ColumnBase;
import com.intellij.javaee.model.xml.persistence.mapping.JoinColumn;
import com.intellij.javaee.model.xml.persistence.mapping.JoinTable;
import com.intellij.javaee.model.xml.persistence.mapping.PrimaryKeyJoinColumn;
import com.intellij.javaee.model.xml.persistence.mapping.SecondaryTable;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.ORMHelperRegistry;
import com.intellij.jpa.ORMReferencesUtil;
import com.intellij.jpa.highlighting.JpaDataSourceORMInspection;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlElement;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.FunctionUtil;
import com.intellij.util.NullableFunction;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.ElementPresentationManager;
import com.intellij.util.xml.GenericDomValue;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ORMResolveConvertersImpl implements Consumer<ORMHelperRegistry> {

  /**
   * Both registered functions return a non-null provider only for the referenced-column-name value
   * of a join column or primary key join column, and null for any other element.
   */
  public void consume(ORMHelperRegistry helperRegistry) {
    // add table info providers for join/pk columns
    helperRegistry.registerTableInfoProvider(new NullableFunction<DomElement, Object>() {
      public Object fun(final DomElement domElement) {
        final DomElement parent = domElement.getParent();
        // The equals check on the referenced-column-name value keeps a join column's own name from
        // being resolved against the referenced side's table.
        if (parent instanceof JoinColumn && ((JoinColumn)parent).getReferencedColumnName().equals(domElement)) {
          return getReferencedJoinColumnTableInfoProvider((JoinColumn)parent);
        }
        return null;
      }
    });
    helperRegistry.registerTableInfoProvider(new NullableFunction<DomElement, Object>() {
      public Object fun(final DomElement domElement) {
        final DomElement parent = domElement.getParent();
        if (parent instanceof PrimaryKeyJoinColumn && ((PrimaryKeyJoinColumn)parent).getReferencedColumnName().equals(domElement)) {
          return getReferencedPrimaryKeyJoinColumnTableInfoProvider((PrimaryKeyJoinColumn) parent);
        }
        return null;
      }
    });
  }

  /**
   * Offers and resolves catalog names among the catalogs of the data sources that apply to the
   * element.
   */
  public static class CatalogResolverImpl extends JavaeePersistenceORMResolveConverters.CatalogResolver {
    protected String getUnresolvedMessage(String value) {
      return JpaMessages.message("cannot.resolve.catalog.0", value);
    }

    protected Object[] getReferenceVariants(final ConvertContext context, final GenericDomValue<String> genericDomValue, final TextRange rangeInElement) {
      return setTailType(ContainerUtil.map2List(getReferenceVariantsCollection(context), ORMReferencesUtil.CATALOG_LOOKUP_MAPPER), genericDomValue, rangeInElement).toArray();
    }

    @NotNull
    public Collection<DbElement> getReferenceVariantsCollection(final ConvertContext context) {
      // Inside an ORM mappings file the mappings' data sources are used. Otherwise the enclosing
      // persistence unit supplies them, and with no unit the list is empty, so there are no
      // variants and no value resolves.
      final DomElement element = context.getInvocationElement();
      final PersistenceMappings entityMappings = getEntityMappings(element);
      final Collection<DbDataSource> dataSources;
      if (entityMappings == null) {
        final PersistencePackage unit = getPersistentUnit(element);
        dataSources = unit == null ? Collections.<DbDataSource>emptyList() : PersistenceUtil.getDataSources(element.getManager().getProject(), Collections.singletonList(unit));
      }
      else {
        dataSources = PersistenceUtil.getDataSources(entityMappings);
      }
      final Collection<DbElement> catalogVariants = ORMReferencesUtil.getCatalogVariants(dataSources);
      assert catalogVariants != null;
      return catalogVariants;
    }

    @NotNull
    public ResolveResult[] multiResolveReference(final String value, final ConvertContext context) {
      // Without a persistence facet the value resolves to its own XML element, so it is never
      // reported as unresolved.
      if (!shouldCheckResolve(context)) return new ResolveResult[]{new PsiElementResolveResult(context.getReferenceXmlElement())};    ResolveResult[] dbElementResolveResults = ORMReferencesUtil.getDbElementResolveResults(getReferenceVariantsCollection(context), value);
      assert dbElementResolveResults != null;
      return dbElementResolveResults;
    }

    public LocalQuickFix[] getQuickFixes(final ConvertContext context) {
      return getStandardQuickFixes(context);
    }
  }

  /**
   * Offers and resolves schema names. Inside a mappings file the candidates are narrowed by the
   * table name set on the parent element, if it has one.
   */
  public static class SchemaResolverImpl extends JavaeePersistenceORMResolveConverters.SchemaResolver {
    protected String getUnresolvedMessage(String value) {
      return JpaMessages.message("cannot.resolve.schema.0", value);
    }

    protected Object[] getReferenceVariants(final ConvertContext context,
                                            final GenericDomValue<String> genericDomValue,
                                            final TextRange rangeInElement) {
      return setTailType(ContainerUtil.map2List(getReferenceVariantsCollection(context), ORMReferencesUtil.SCHEMA_LOOKUP_MAPPER), genericDomValue, rangeInElement).toArray();
    }

    @NotNull
    public Collection<DbElement> getReferenceVariantsCollection(final ConvertContext context) {
      final DomElement element = context.getInvocationElement();
      final PersistenceMappings entityMappings = getEntityMappings(element);
      final Collection<DbDataSource> dataSources;
      final String tableName;
      if (entityMappings == null) {
        final PersistencePackage unit = getPersistentUnit(element);
        dataSources = unit == null ? Collections.<DbDataSource>emptyList() : PersistenceUtil.getDataSources(element.getManager().getProject(), Collections.singletonList(unit));
        // Outside a mappings file no table name is available, so schemas are not narrowed by
        // table.
        tableName = null;
      }
      else {
        final DomElement parent = element.getParent();
        // A parent that does not provide table info, or has no table name set, gives null, which
        // is passed on unchanged to getSchemaVariants.
        tableName = parent instanceof TableInfoProvider ? ((TableInfoProvider)parent).getTableName().getValue() : null;
        dataSources = PersistenceUtil.getDataSources(entityMappings);
      }
      final Collection<DbElement> schemaVariants = ORMReferencesUtil.getSchemaVariants(dataSources, tableName);
      assert schemaVariants != null;
      return schemaVariants;
    }

    @NotNull
    public ResolveResult[] multiResolveReference(final String value, final ConvertContext context) {
      if (!shouldCheckResolve(context)) return new ResolveResult[]{new PsiElementResolveResult(context.getReferenceXmlElement())};
      ResolveResult[] dbElementResolveResults = ORMReferencesUtil.getDbElementResolveResults(getReferenceVariantsCollection(context), value);
      assert dbElementResolveResults != null;
      return dbElementResolveResults;
    }

    public LocalQuickFix[] getQuickFixes(final ConvertContext context) {
      return getStandardQuickFixes(context);
    }
  }

  /**
   * Offers and resolves table names. The candidates depend on whether the value sits inside a
   * column element or inside a table-like element.
   */
  public static class TableResolverImpl extends JavaeePersistenceORMResolveConverters.TableResolver {
    protected String getUnresolvedMessage(String value) {
      return JpaMessages.message("cannot.resolve.table.0", value);
    }

    protected Object[] getReferenceVariants(final ConvertContext context, final GenericDomValue<String> genericDomValue, final TextRange rangeInElement) {
      return setTailType(ContainerUtil.map2List(getReferenceVariantsCollection(context), ORMReferencesUtil.TABLE_LOOKUP_MAPPER), genericDomValue, rangeInElement).toArray();
    }

    @NotNull
    public Collection<DbTable> getTableVariants(final ConvertContext context) {
      final DomElement element = context.getInvocationElement();
      final PersistenceMappings entityMappings = getEntityMappings(element);
      // Tables are only offered inside an ORM mappings file. In any other file the list is empty.
      if (entityMappings == null) return Collections.emptyList();
      final DomElement parent = element.getParent();
      final Collection<DbTable> tables;
      // For a column's table attribute the candidates are the tables of the enclosing entity. With
      // no enclosing entity the list ends up empty.
      if (parent instanceof ColumnBase) {
        final PersistentEntity parentEntity = getParentEntity(element);
        tables = parentEntity == null ? null : ORMReferencesUtil.getColumnTableVariants(PersistenceUtil.getDataSources(entityMappings), Collections.singletonList(parentEntity), FunctionUtil.<PersistentEntity>id());
      }
      else {
        // Otherwise tables are filtered by the schema set on the parent, or are not filtered by
        // schema when the parent has no schema value.
        final String schemaName = parent instanceof TableInfoProvider ? ((TableInfoProvider)parent).getSchema().getValue() : null;
        tables = ORMReferencesUtil.getTableVariants(PersistenceUtil.getDataSources(entityMappings), schemaName);
      }
      final Collection<DbTable> _tables = tables == null ? Collections.<DbTable>emptyList() : tables;
      assert _tables != null;
      return _tables;
    }

    @NotNull
    public Collection<DbTable> getReferenceVariantsCollection(final ConvertContext context) {
      Collection<DbTable> tableVariants = getTableVariants(context);
      assert tableVariants != null;
      return tableVariants;
    }

    @NotNull
    public ResolveResult[] multiResolveReference(final String value, final ConvertContext context) {
      if (!shouldCheckResolve(context)) return new ResolveResult[]{new PsiElementResolveResult(context.getReferenceXmlElement())};
      ResolveResult[] dbElementResolveResults = ORMReferencesUtil.getDbElementResolveResults(getReferenceVariantsCollection(context), value);
      assert dbElementResolveResults != null;
      return dbElementResolveResults;
    }

    public LocalQuickFix[] getQuickFixes(final ConvertContext context) {
      return getStandardQuickFixes(context);
    }
  }

  /**
   * Offers and resolves sequence names. The candidates are the database objects found the same way
   * as tables in a schema, kept only when their kind is SEQUENCE.
   */
  public static class SequenceResolverImpl extends JavaeePersistenceORMResolveConverters.SequenceResolver {
    protected String getUnresolvedMessage(String value) {
      return JpaMessages.message("cannot.resolve.sequence.0", value);
    }

    protected Object[] getReferenceVariants(final ConvertContext context, final GenericDomValue<String> genericDomValue, final TextRange rangeInElement) {
      // Sequences are presented with the table lookup mapper because they are held as DbTable
      // objects.
      return setTailType(ContainerUtil.map2List(getReferenceVariantsCollection(context), ORMReferencesUtil.TABLE_LOOKUP_MAPPER), genericDomValue, rangeInElement).toArray();
    }

    @NotNull
    public Collection<DbTable> getTableVariants(final ConvertContext context) {
      final DomElement element = context.getInvocationElement();
      final PersistenceMappings entityMappings = getEntityMappings(element);
      if (entityMappings == null) return Collections.emptyList();
      final DomElement parent = element.getParent();
      final String schemaName = parent instanceof TableInfoProvider ? ((TableInfoProvider)parent).getSchema().getValue() : null;
      final Collection<DbTable> filter = ORMReferencesUtil.getTableVariants(PersistenceUtil.getDataSources(entityMappings), schemaName);
      final Collection<DbTable> dbTables = ContainerUtil.findAll(filter, new Condition<DbTable>() {
        public boolean value(final DbTable databaseTableData) {
          // The kind check drops ordinary tables and views from the schema's objects, leaving only
          // sequences.
          return Comparing.equal(databaseTableData.getKind(), ObjectKind.SEQUENCE);
        }
      });
      assert dbTables != null;
      return dbTables;
    }

    @NotNull
    public Collection<DbTable> getReferenceVariantsCollection(final ConvertContext context) {
      // The identity map copies the filtered collection into a List without changing its elements.
      final List<DbTable> list = ContainerUtil.map(getTableVariants(context), FunctionUtil.<DbTable>id());
      assert list != null;
      return list;
    }

    @NotNull
    public ResolveResult[] multiResolveReference(final String value, final ConvertContext context) {
      if (!shouldCheckResolve(context)) return new ResolveResult[]{new PsiElementResolveResult(context.getReferenceXmlElement())};      ResolveResult[] dbElementResolveResults = ORMReferencesUtil.getDbElementResolveResults(getReferenceVariantsCollection(context), value);
      assert dbElementResolveResults != null;
      return dbElementResolveResults;
    }

    public LocalQuickFix[] getQuickFixes(final ConvertContext context) {
      return getStandardQuickFixes(context);
    }
  }

  /**
   * Offers and resolves column names in the table chosen by the table-info provider registered for
   * the element.
   */
  public static class ColumnResolverImpl extends JavaeePersistenceORMResolveConverters.ColumnResolver {
    protected String getUnresolvedMessage(String value) {
      return JpaMessages.message("cannot.resolve.column.0", value);
    }

    /**
     * Applies mapper to each column of the chosen table. The table is picked by the provider's
     * type: an entity gives its mapped table, a PsiClass gives the table of the entity mapped to
     * that class, and a TableInfoProvider gives the explicit names it holds.
     */
    @NotNull
    public static <T> List<T> getColumnVariants(final DomElement element, final Function<DbColumn, T> mapper) {
      final PersistenceMappings entityMappings = getEntityMappings(element);
      // Columns are only offered inside an ORM mappings file.
      if (entityMappings == null) return Collections.emptyList();
      final Object tableProvider = ORMHelperRegistry.getRegistry().getTableInfoProvider(element);
      final ORMReferencesUtil.TableInfo tableInfo;
      if (tableProvider instanceof PersistentEntity) {
        tableInfo = ORMReferencesUtil.getEntityTableInfo((PersistentEntity)tableProvider, null);
      }
      else if (tableProvider instanceof PsiClass) {
        tableInfo = getEntityTableInfo((PsiClass)tableProvider, element);
      }
      else if (tableProvider instanceof TableInfoProvider) {
        tableInfo = getTableInfo((TableInfoProvider)tableProvider);
      }
      else {
        // A null provider goes on with null table info. Any provider type not handled above throws
        // AssertionError.
        if (tableProvider != null) throw new AssertionError(tableProvider);
        tableInfo = null;
      }
      final List<T> variants = ORMReferencesUtil.getColumnVariants(PersistenceUtil.getDataSources(entityMappings), tableInfo, mapper);
      assert variants != null;
      return variants;
    }

    protected Object[] getReferenceVariants(final ConvertContext context, final GenericDomValue<String> genericDomValue, final TextRange rangeInElement) {
      return setTailType(ContainerUtil.map2List(getReferenceVariantsCollection(context), ORMReferencesUtil.COLUMN_LOOKUP_MAPPER), genericDomValue, rangeInElement).toArray();
    }

    @NotNull
    public Collection<DbColumn> getReferenceVariantsCollection(final ConvertContext context) {
      final List<DbColumn> list = getColumnVariants(context.getInvocationElement(), FunctionUtil.<DbColumn>id());
      assert list != null;
      return list;
    }

    @NotNull
    public ResolveResult[] multiResolveReference(final String value, final ConvertContext context) {
      if (!shouldCheckResolve(context)) return new ResolveResult[]{new PsiElementResolveResult(context.getReferenceXmlElement())};
      // Columns whose names do not match map to null. The comparison passes false to
      // Comparing.equal, so for example a value of "order_id" matches a column named ORDER_ID.
      final List<ResolveResult> result = getColumnVariants(context.getInvocationElement(), new NullableFunction<DbColumn, ResolveResult>() {
        public ResolveResult fun(final DbColumn fieldData) {
          if (Comparing.equal(fieldData.getName(), value, false)) {
            return new PsiElementResolveResult(fieldData);
          }
          return null;
        }
      });
      // An empty result gives the shared ResolveResult.EMPTY_ARRAY rather than a new zero-length
      // array.
      final ResolveResult[] resolveResults = result.size() == 0 ? ResolveResult.EMPTY_ARRAY : result.toArray(new ResolveResult[result.size()]);
      assert resolveResults != null;
      return resolveResults;
    }

    public LocalQuickFix[] getQuickFixes(final ConvertContext context) {
      return getStandardQuickFixes(context);
    }
  }

  /**
   * Chooses the table that a join column's referenced-column-name points to. Inside a join table,
   * entries in join-columns refer to the owning entity and entries in inverse-join-columns refer
   * to the target entity. A join column outside a join table, whether on an attribute or in an
   * association override, always refers to the target entity.
   */
  @Nullable
  public static Object getReferencedJoinColumnTableInfoProvider(final JoinColumn joinColumn) {
    final DomElement grandParent = joinColumn.getParent();
    final boolean isTargetEntity;
    if(grandParent instanceof JoinTable) {
      final JoinTable joinTable = (JoinTable)grandParent;
      if(joinTable.getJoinColumns().contains(joinColumn)) {
        isTargetEntity = false;
      } else if(joinTable.getInverseJoinColumns().contains(joinColumn)) {
        isTargetEntity = true;
      } else throw new AssertionError();
    } else {
      isTargetEntity = true;
    }
    final PersistentObject entity = getParentObject(joinColumn);
    if(isTargetEntity) {
      final PersistentAttribute attribute;
      // In an association override the attribute is looked up by the override's name among the
      // enclosing class's persistence attributes. A missing name or class gives no attribute.
      if (grandParent instanceof AssociationOverride) {
        final AssociationOverride associationOverride = (AssociationOverride)grandParent;
        final PsiClass entityClass = entity != null ? entity.getClazz().getValue() : null;
        final String attributeName = associationOverride.getName().getValue();
        attribute = attributeName == null ? null : ElementPresentationManager.findByName(ORMReferencesUtil.getPersistenceAttributes(entityClass, true), attributeName);
      }
      else {
        attribute = getParentAttribute(joinColumn);
      }
      // Only a relationship attribute has a target class. Any other attribute, or none, gives
      // null, so no table is chosen.
      return attribute instanceof PersistentRelationshipAttribute ? PersistenceCommonUtil.getTargetClass((PersistentRelationshipAttribute)attribute) : null;
    }
    else {
      final PsiClass entityClass = entity == null ? null : entity.getClazz().getValue();
      // The owning side returns the entity's class when it resolves, and otherwise the entity
      // object itself, which may be null.
      return entityClass != null ? entityClass : entity;

    }
  }

  /**
   * Chooses the table that a primary key join column's referenced-column-name points to. Under a
   * secondary table the referenced columns belong to the enclosing entity.
   */
  @Nullable
  public static Object getReferencedPrimaryKeyJoinColumnTableInfoProvider(final PrimaryKeyJoinColumn joinColumn) {
    final DomElement grandParent = joinColumn.getParent();
    if(grandParent instanceof SecondaryTable) {
      return getParentEntity(joinColumn);
    } else {
      final PersistentAttribute attribute = getParentAttribute(joinColumn);
      final PersistentEntity entity = getParentEntity(joinColumn);
      final PsiMember member = attribute == null ? null : attribute.getPsiMember();
      // With no enclosing attribute member, the search goes up the superclass list, starting at
      // the entity's superclass. The first class that has entity table info is returned, or null
      // if there is none.
      if (member == null) {
        final PsiClass psiClass = entity == null ? null : entity.getClazz().getValue();
        if(psiClass != null) {
          final Iterator<PsiClass> iterator = JamCommonUtil.getSuperClassList(psiClass.getSuperClass()).iterator();
          while (iterator.hasNext()) {
            final PsiClass superClass = iterator.next();
            if (getEntityTableInfo(superClass, null) != null) {
              return superClass;
            }
          }
        }
        return null;
      }

      // When there is a member, its target entity type is used, and only a class type resolves to
      // a class.
      final PsiType type = PersistenceCommonUtil.getTargetEntityType(member);
      return type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
    }
  }

  /**
   * The three parent lookups pass false as strict, so the element itself counts when it already
   * has the requested type.
   */
  @Nullable
  private static PersistentAttribute getParentAttribute(final DomElement element) {
    return DomUtil.getParentOfType(element, PersistentAttribute.class, false);
  }

  @Nullable
  private static PersistentEntity getParentEntity(final DomElement element) {
    return DomUtil.getParentOfType(element, PersistentEntity.class, false);
  }

  @Nullable
  private static PersistentObject getParentObject(final DomElement element) {
    return DomUtil.getParentOfType(element, PersistentObject.class, false);
  }


  /**
   * Uses the root element of the element's file, and gives null when that root is not an ORM
   * mappings element.
   */
  private static PersistenceMappings getEntityMappings(final DomElement element) {
    final DomElement root = DomUtil.getFileElement(element).getRootElement();
    return root instanceof PersistenceMappings ? (PersistenceMappings)root : null;
  }

  /**
   * Starts from the original element, because the element passed in may be a copy. It first looks
   * for an enclosing unit in the DOM tree. Failing that, it walks the XML parents and returns the
   * first unit stored under PERSISTENCE_UNIT_KEY.
   */
  @Nullable
  private static PersistencePackage getPersistentUnit(final DomElement element) {
    final DomElement domElement = DomUtil.getOriginalElement(element);
    final PersistencePackage unit = DomUtil.getParentOfType(domElement, PersistencePackage.class, true);
    if (unit != null) return unit;
    for (XmlElement xmlElement = domElement.getXmlElement(); xmlElement != null; xmlElement = xmlElement.getParent() instanceof XmlElement ? ((XmlElement) xmlElement.getParent()) : null) {
      PersistencePackage ref = xmlElement.getUserData(PersistencePackage.PERSISTENCE_UNIT_KEY);
      if (ref != null) return ref;
    }
    return null;
  }

  /**
   * The quick fixes are built from the mappings root, which is null when the file is not an ORM
   * mappings file.
   */
  private static LocalQuickFix[] getStandardQuickFixes(final ConvertContext context) {
    final PersistenceMappings entityMappings = getEntityMappings(context.getInvocationElement());
    return JpaDataSourceORMInspection.createUnitDataSourceQuickFixes(entityMappings);
  }

  /**
   * True when the shared model browser finds at least one persistence facet for the context's XML
   * element.
   */
  private static boolean shouldCheckResolve(final ConvertContext context) {
    return PersistenceHelper.getHelper().getSharedModelBrowser().queryPersistenceFacets(context.getXmlElement()).findFirst() != null;
  }

  @Nullable
  public static ORMReferencesUtil.TableInfo getEntityTableInfo(final PsiElement element, final DomElement sourceElement) {
    return getEntityTableInfo(element, sourceElement, null);
  }

  @Nullable
  private static ORMReferencesUtil.TableInfo getEntityTableInfo(final PsiElement element, final DomElement sourceElement, final String tableName) {
    if (element == null) return null;
    // The element itself counts if it is a class. Otherwise the nearest enclosing class is used,
    // and with none the result is null.
    final PsiClass psiClass = PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
    if (psiClass == null) return null;

    // Only objects in the same persistence units as sourceElement are searched. The first
    // PersistentEntity found wins, and other persistent objects are skipped.
    for (final PersistentObject object : PersistenceCommonUtil.createSameUnitsModelBrowser(sourceElement).queryPersistentObjects(psiClass)) {
      if (object instanceof PersistentEntity) {
        return ORMReferencesUtil.getEntityTableInfo((PersistentEntity)object, tableName);
      }
    }
    return null;
  }

  /**
   * Builds table info only when a table name is set. Schema and catalog are passed as they are and
   * may be null.
   */
  @Nullable
  private static ORMReferencesUtil.TableInfo getTableInfo(final TableInfoProvider infoProvider) {
    final String name = infoProvider.getTableName().getValue();
    return name == null ? null : new ORMReferencesUtil.TableInfo(name, infoProvider.getSchema().getValue(), infoProvider.getCatalog().getValue());
  }

  /**
   * Completion results are changed only when the completed range starts after the value's start,
   * that is, when characters come before the typed name.
   */
  private static Collection<LookupElement> setTailType(final Collection<LookupElement> variantsCollection, final GenericDomValue<String> domValue, final TextRange rangeInElement) {
    final XmlElement element = DomUtil.getValueElement(domValue);
    final TextRange textRange = ElementManipulators.getManipulator(element).getRangeInElement(element);
    // Equal start offsets mean nothing comes before the name, so the variants are returned
    // unchanged.
    if (rangeInElement.getStartOffset() == textRange.getStartOffset())
      return variantsCollection;

    // The text between the two start offsets is treated as the quote. For example, a value range
    // starting at 1 and a completion range starting at 2 give the single character at offset 1.
    final String quote = element.getText().substring(textRange.getStartOffset(), rangeInElement.getStartOffset());
    return ORMReferencesUtil.setTailType(variantsCollection, quote);
  }


}
