/*
 * Links string values in JPA mapping annotations to the tables, schemas, catalogs and columns of
 * the database data sources, for reference resolution and code completion. The variant methods
 * walk the tables of the given data sources through processTables and filter them by names
 * compared without case. The entity table lookup climbs an entity's superclasses to choose whose
 * table holds its columns under the inheritance strategy. The three provider factories unquote the
 * annotation value and pass quote offsets to QuotedPsiReferenceBase, which trims the range,
 * refuses to resolve an unclosed quotation and appends the quote after a chosen completion item.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.psi.DbColumn;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPresentation;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jpa.highlighting.JpaDataSourceORMInspection;
import com.intellij.jpa.highlighting.JpaDomFacetInspection;
import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.persistence.util.PersistenceUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomBundle;
import com.intellij.util.xml.converters.QuotedValueConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ORMReferencesUtil {
  private ORMReferencesUtil() {
  }

  /**
   * Maps a column to its bare name, in the shape that findIgnoreCase and containsIgnoreCase
   * expect.
   */
  public static final Function<DbColumn, String> COLUMN_MAPPER = new Function<DbColumn, String>() {
    public String fun(final DbColumn dbColumn) {
      return dbColumn.getName();
    }
  };

  /**
   * Builds a table completion item with its icon and its kind named as the table's dialect
   * presents it; case sensitivity is off, so typed text in any case matches.
   */
  public static final Function<DbTable, LookupElement> TABLE_LOOKUP_MAPPER = new Function<DbTable, LookupElement>() {
    public LookupElement fun(final DbTable table) {
      final DatabaseDialectEx dialect = DbImplUtil.getDatabaseDialect(table);
      final String kindName = DbPresentation.getPresentableName(table.getKind(), dialect);
      return LookupElementBuilder.create(table).withIcon(table.getIcon()).withTypeText(kindName).withCaseSensitivity(false);
    }
  };

  public static final Function<DbColumn, LookupElement> COLUMN_LOOKUP_MAPPER = new Function<DbColumn, LookupElement>() {
    public LookupElement fun(final DbColumn column) {
      // The data type specification becomes the type text shown beside the column item.
      final String s = column.getDataType().getSpecification();
      return LookupElementBuilder.create(column).withIcon(column.getIcon()).withTypeText(s).withCaseSensitivity(false);
    }
  };

  /**
   * Catalog and schema items carry only the element itself, matched without case.
   */
  public static final Function<DbElement, LookupElement> CATALOG_LOOKUP_MAPPER = new Function<DbElement, LookupElement>() {
    public LookupElement fun(final DbElement catalog) {
      return LookupElementBuilder.create(catalog).withCaseSensitivity(false);
    }
  };

  public static final Function<DbElement, LookupElement> SCHEMA_LOOKUP_MAPPER = new Function<DbElement, LookupElement>() {
    public LookupElement fun(final DbElement schema) {
      return LookupElementBuilder.create(schema).withCaseSensitivity(false);
    }
  };

  /**
   * Returns one end of a mapping: for the first relationship attribute of the member, the owning
   * side gives the member's own class when target is false and the relationship's target class
   * when true, and the inverse side swaps the two; with no relationship attribute, target=true
   * gives null and target=false gives the containing class.
   */
  @Nullable
  public static PsiClass getEntityClass(final PsiMember psiMember, boolean target) {
    for (PersistentAttribute attribute : PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(psiMember)) {
      if (attribute instanceof PersistentRelationshipAttribute) {
        final PersistentRelationshipAttribute attr = (PersistentRelationshipAttribute)attribute;

        return attr.getAttributeModelHelper().isInverseSide() ? target ? getTargetClass(psiMember) : PersistenceCommonUtil.getTargetClass(attr)
                                                              : target ? PersistenceCommonUtil.getTargetClass(attr) : getTargetClass(psiMember);
      }
    }

    return target ? null : getTargetClass(psiMember);
  }

  public static <T> Collection<DbTable> getColumnTableVariants(Collection<DbDataSource> dataSources,
                                                               final List<T> roles,
                                                               final Function<T, PersistentEntity> entityMapper) {
    // No data sources means no candidate tables, whatever the roles.
    if (dataSources.isEmpty()) return Collections.<DbTable>emptyList();

    // Every table is keyed by its name upper-cased with the English locale, so later lookups
    // ignore case without locale-specific letter rules; the map's value side may be shared, so
    // several tables with one name are all found.
    final BidirectionalMap<DbTable, String> tableMap = new BidirectionalMap<DbTable, String>();
    processTables(dataSources, new Processor<DasObject>() {
      public boolean process(final DasObject dbTable) {
        tableMap.put((DbTable)dbTable, dbTable.getName().toUpperCase(Locale.ENGLISH));
        return true;
      }
    });
    // With no roles, every table of every data source is a candidate.
    if (roles.size() == 0) {
      return tableMap.keySet();
    }
    // Turns a mapped table name into all tables of that name in any case; a null or unknown name
    // gives an empty list rather than null.
    Function<String, Collection<DbTable>> function = new Function<String, Collection<DbTable>>() {
      public Collection<DbTable> fun(final String tableName) {
        final List<DbTable> list = tableName == null ? null : tableMap.getKeysByValue(tableName.toUpperCase(Locale.ENGLISH));
        return (list == null ? Collections.<DbTable>emptyList() : list);
      }
    };
    // Per role, collects the tables named by the entity's primary and secondary tables in a set,
    // so a name listed twice for one entity counts once; the per-role results are concatenated, so
    // a table shared by two roles can appear twice.
    final Function<T, Collection<? extends DbTable>> mapper = new Function<T, Collection<? extends DbTable>>() {
      public Collection<? extends DbTable> fun(final T o) {
        final PersistentEntity entity = entityMapper.fun(o);
        final HashSet<DbTable> set = new HashSet<DbTable>();
        set.addAll(function.fun(entity.getEntityModelHelper().getTable().getTableName().getValue()));
        for (TableInfoProvider ti : entity.getEntityModelHelper().getSecondaryTables()) {
          set.addAll(function.fun(ti.getTableName().getValue()));
        }
        return set;
      }
    };
    return ContainerUtil.concat(roles, mapper);
  }

  @NotNull
  public static Collection<DbTable> getTableVariants(@NotNull final Collection<DbDataSource> dataSources, @Nullable final String schemaName) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }
    // Schema filtering is on only when schemaName equals a known schema ignoring case; a null or
    // unknown name never matches, which also keeps schemaName non-null inside the processor below,
    // and then every table is returned.
    final boolean checkSchema = containsIgnoreCase(getAllowedSchemas(dataSources), schemaName, DB_ELEMENT_NAME_MAPPER);
    final ArrayList<DbTable> result = new ArrayList<DbTable>();

    processTables(dataSources, new Processor<DasObject>() {
      public boolean process(final DasObject element) {
        // Tables whose schema is DasUtil.NO_NAME (compared by identity) are kept even when
        // filtering by schema.
        if (!checkSchema || DasUtil.getSchema(element) == DasUtil.NO_NAME || schemaName.equalsIgnoreCase(DasUtil.getSchema(element))) {
          result.add((DbTable)element);
        }
        return true;
      }
    });

    return result;
  }

  @NotNull
  public static Collection<DbElement> getSchemaVariants(@NotNull final Collection<DbDataSource> dataSources,
                                                        @Nullable final String tableName) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }
    // A null or empty table name offers every schema of the data sources.
    if (tableName == null || StringUtil.isEmpty(tableName)) {
      return (getAllowedSchemas(dataSources));
    }
    // The flag is set by any table of that name even when its parent is null and nothing is added,
    // so the result can then be an empty list instead of the fallback.
    final Ref<Boolean> fondAtListOne = new Ref<Boolean>(Boolean.FALSE);
    final ArrayList<DbElement> schemas = ContainerUtil.newArrayList();

    processTables(dataSources, new Processor<DasObject>() {
      public boolean process(final DasObject element) {
        if (tableName.equalsIgnoreCase(element.getName())) {
          fondAtListOne.set(Boolean.TRUE);
          ContainerUtil.addIfNotNull((DbElement)element.getDbParent(), schemas);
        }
        return true;
      }
    });

    // When no table has the given name, falls back to all schemas so completion still offers
    // choices.
    return (fondAtListOne.get() ? schemas : getAllowedSchemas(dataSources));
  }

  /**
   * Applies mapper to each column of each table that isTableAccepted lets through and drops null
   * results, so a mapper can act as a filter, as the column resolver below does; a null tableInfo
   * accepts every table.
   */
  public static <T> List<T> getColumnVariants(Collection<DbDataSource> dataSources, final TableInfo tableInfo, final Function<DbColumn, T> mapper) {
    if (dataSources.isEmpty()) return Collections.emptyList();

    final List<T> list = new ArrayList<T>();
    processTables(dataSources, new Processor<DasObject>() {
      public boolean process(final DasObject element) {
        if (isTableAccepted(element, tableInfo)) {
          for (DasColumn column : DasUtil.getColumns(element)) {
            ContainerUtil.addIfNotNull(mapper.fun((DbColumn)column), list);
          }
        }
        return true;
      }
    });
    return list;
  }

  /**
   * Catalogs are taken as the model roots of each data source, in data source order.
   */
  @NotNull
  public static Collection<DbElement> getCatalogVariants(@NotNull final Collection<DbDataSource> dataSources) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }

    final List<DbElement> result = ContainerUtil.newArrayList();
    for (DbDataSource dataSource : dataSources) {
      for (DasObject schema : dataSource.getModel().getModelRoots()) {
        result.add((DbElement)schema);
      }
    }

    return result;
  }

  /**
   * Visits every table of every data source in order and returns true, or stops and returns false
   * as soon as the processor returns false; all processors in this class return true, so they see
   * every table.
   */
  public static boolean processTables(Collection<DbDataSource> dataSources, final Processor<DasObject> processor) {
    for (DbDataSource dataSource : dataSources) {
      if (!ContainerUtil.process(DasUtil.getTables(dataSource), processor)) return false;
    }
    return true;
  }

  public static <T> boolean containsIgnoreCase(Iterable<? extends T> collection, String element, Function<T, String> mapper) {
    return findIgnoreCase(collection, element, mapper) != null;
  }

  /**
   * Returns the first element whose mapped name equals the given one ignoring case; elements
   * mapping to null are skipped and a null search name never matches, since equalsIgnoreCase(null)
   * is false.
   */
  @Nullable
  public static <T> T findIgnoreCase(Iterable<? extends T> collection, String element, Function<T, String> mapper) {
    for (T s : collection) {
      final String apply = mapper.fun(s);
      if (apply != null && apply.equalsIgnoreCase(element)) return s;
    }
    return null;
  }

  /**
   * A class is searched directly; any other member is replaced by the class its target entity type
   * resolves to, so a field typed with an entity class yields that entity's attributes.
   */
  public static Collection<? extends PersistentAttribute> getPersistenceAttributes(final PsiMember psiMember, final Boolean isCMR) {
    if (psiMember == null) return Collections.emptyList();
    PsiClass psiClass;
    if (psiMember instanceof PsiClass) {
      psiClass = (PsiClass)psiMember;
    }
    else {
      PsiType psiType = PersistenceCommonUtil.getTargetEntityType(psiMember);
      psiClass = psiType instanceof PsiClassType ? ((PsiClassType)psiType).resolve() : null;
    }
    if (psiClass == null) return Collections.emptyList();
    final PersistenceModelBrowser modelBrowser = PersistenceCommonUtil.createSameUnitsModelBrowser(psiMember);
    final ArrayList<PersistentAttribute> attributes = new ArrayList<PersistentAttribute>();
    for (PersistentObject object : modelBrowser.queryPersistentObjects(psiClass)) {
      for (PersistentAttribute attribute : modelBrowser.queryAttributes(object)) {
        if (attribute instanceof PersistentTransientAttribute) continue;
        // Transient attributes are always skipped; isCMR null keeps all others, TRUE keeps only
        // relationship attributes and FALSE only non-relationship ones.
        if (isCMR != null && isCMR != (attribute instanceof PersistentRelationshipAttribute)) continue;
        attributes.add(attribute);
      }
    }
    return attributes;
  }

  /**
   * Reads the named annotation attribute as a string and strips surrounding quotes; the result may
   * be null.
   */
  @Nullable
  public static String getStringParameter(final PsiAnnotation method, final String name) {
    return QuotedValueConverter.unquote(JamCommonUtil.getObjectValue(method.findAttributeValue(name), String.class));
  }

  /**
   * Reads the table name from the attribute called tableName; schema and catalog come from the
   * same annotation's "schema" and "catalog" attributes.
   */
  @Nullable
  public static TableInfo getTableInfo(final PsiAnnotation ann, final String tableName) {
    final String table = getStringParameter(ann, tableName);
    // With no table name, only a @javax.persistence.Table annotation falls back to its entity's
    // table; the empty name passed there turns off name matching, so the primary table is chosen.
    if (StringUtil.isEmpty(table)) {
      if ("javax.persistence.Table".equals(ann.getQualifiedName())) {
        return getEntityTableInfo(ann, null, "");
      }
      return null;
    }
    return new TableInfo(table, getStringParameter(ann, "schema"), getStringParameter(ann, "catalog"));
  }

  /**
   * Collects the schemas of every data source, in data source order.
   */
  public static Collection<DbElement> getAllowedSchemas(Collection<DbDataSource> dataSources) {
    final List<DbElement> result = ContainerUtil.newArrayList();
    for (DbDataSource dataSource : dataSources) {
      for (DasObject schema : DasUtil.getSchemas(dataSource)) {
        result.add((DbElement)schema);
      }
    }
    return result;
  }

  /**
   * Without a name, the entity's primary table is preferred, as getEntityTableInfoInner shows.
   */
  @Nullable
  public static TableInfo getEntityTableInfo(final PsiElement element, final PsiElement columnAnnotation) {
    return getEntityTableInfo(element, columnAnnotation, null);
  }

  /**
   * Returns null when element or its class is missing, NO_TABLE_INFO when the class maps to no
   * entity, and otherwise the first entity's table chosen by the inheritance walk, which may
   * itself be null; a null result differs from NO_TABLE_INFO because isTableAccepted treats null
   * as matching every table.
   */
  @Nullable
  public static TableInfo getEntityTableInfo(final PsiElement element, @Nullable final PsiElement columnAnnotation, @Nullable final String name) {
    if (element == null) return null;
    PsiClass psiClass = getTargetClass(element);
    if (psiClass == null) return null;
    // The model browser is scoped to the persistence units of the class around columnAnnotation,
    // not the class around element.
    final PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(getTargetClass(columnAnnotation));

    Ref<TableInfo> result = new Ref<TableInfo>(NO_TABLE_INFO);
    for (PersistentObject object : browser.queryPersistentObjects(psiClass)) {
      if (object instanceof PersistentEntity) {
        return getEntityTableInfo((PersistentEntity)object, name, browser);
      }
    }

    return result.get();
  }

  /**
   * Scopes the model browser to the persistence units of the entity's own identifying element.
   */
  @Nullable
  public static TableInfo getEntityTableInfo(@NotNull final PersistentEntity entity, @Nullable final String name) {
    final PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(entity.getIdentifyingPsiElement());
    return getEntityTableInfo(entity, name, browser);
  }

  /**
   * Picks the entity whose table holds this entity's columns by walking the superclasses of its
   * class, then asks getEntityTableInfoInner for that entity's table.
   */
  @Nullable
  private static TableInfo getEntityTableInfo(@NotNull final PersistentEntity entity,
                                              @Nullable final String name,
                                              final PersistenceModelBrowser browser) {
    final PsiClass firstClass = entity.getClazz().getValue();
    // Without a resolved class, or below with no superclasses, the entity's own table is used.
    if (firstClass == null) {
      return getEntityTableInfoInner(entity, name);
    }
    final List<PsiClass> classes = JamCommonUtil.getSuperClassList(firstClass.getSuperClass());
    if (classes.isEmpty()) {
      return getEntityTableInfoInner(entity, name);
    }

    PersistentEntity curEntity = entity;
    PersistentEntity ignoreEntity = null;
    // Only superclasses whose entity role is accepted by the browser take part; the class itself
    // is skipped.
    for (PsiClass aClass : classes) {
      if (aClass == firstClass) continue;

      for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(aClass)) {
        if (role.getType() == PersistenceClassRoleEnum.ENTITY && browser.acceptsRole(role)) {
          final PersistentEntity superEntity = (PersistentEntity)role.getPersistentObject();
          // The strategy is the one the superclass entity reports for the original entity, not for
          // curEntity.
          final PersistenceInheritanceType type = superEntity.getEntityModelHelper().getInheritanceType(entity);
          // A superclass with no strategy is remembered, and its table wins at the end unless a
          // later superclass reports a strategy.
          if (type == null) {
            ignoreEntity = superEntity;
          }
          else {
            // SINGLE_TABLE moves the search up to the superclass, since the hierarchy shares that
            // table; JOINED and TABLE_PER_CLASS stop the walk at curEntity. Example: C extends B
            // extends A, B reports SINGLE_TABLE and A reports JOINED: curEntity becomes B, then A
            // returns B's table.
            switch (type) {
              case JOINED:
                ignoreEntity = null;
                return getEntityTableInfoInner(ignoreEntity != null ? ignoreEntity : curEntity, name);
              case SINGLE_TABLE:
                ignoreEntity = null;
                curEntity = superEntity;
                break;
              case TABLE_PER_CLASS:
                ignoreEntity = null;
                return getEntityTableInfoInner(ignoreEntity != null ? ignoreEntity : curEntity, name);
              default:
            }
          }
        }
      }
    }

    // After the whole walk, a remembered strategy-less superclass beats curEntity.
    return getEntityTableInfoInner(ignoreEntity != null ? ignoreEntity : curEntity, name);
  }

  /**
   * An empty or null name returns the primary table if it has a name, else the first named
   * secondary table; otherwise the first primary or secondary table equal to name ignoring case,
   * e.g. name "ADDR" and secondary table "addr" give TableInfo("addr", its schema, its catalog);
   * null when nothing matches.
   */
  @Nullable
  public static TableInfo getEntityTableInfoInner(@NotNull final PersistentEntity entity, @Nullable final String name) {
    final boolean noCheckTable = StringUtil.isEmpty(name);

    TableInfoProvider tableInfo = entity.getEntityModelHelper().getTable();
    final String tableName = tableInfo.getTableName().getValue();
    if (tableName != null && (noCheckTable || tableName.equalsIgnoreCase(name))) {
      return new TableInfo(tableName,
                           tableInfo.getSchema().getValue(),
                           tableInfo.getCatalog().getValue());
    }
    for (TableInfoProvider s : entity.getEntityModelHelper().getSecondaryTables()) {
      final String secondName = s.getTableName().getValue();
      if (secondName != null && (noCheckTable || secondName.equalsIgnoreCase(name))) {
        return new TableInfo(secondName, s.getSchema().getValue(), s.getCatalog().getValue());
      }
    }

    return null;
  }

  /**
   * A marker compared by identity in the column provider; another TableInfo with the same empty
   * strings does not count as it.
   */
  public static final TableInfo NO_TABLE_INFO = new TableInfo("", "", "");

  /**
   * Gives each element one reference whose value resolves to same-named elements from
   * stringProvider, ignoring case, and completes to all of them via lookupMapper.
   */
  public static <T extends DbElement> PsiReferenceProvider createStringBasedReferenceProvider(final Function<T, LookupElement> lookupMapper,
                                                                                              final Function<PsiElement, Collection<T>> stringProvider,
                                                                                              final String unresolvedMessagePattern) {
    return new PsiReferenceProvider() {
      @NotNull
      public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
        final PsiClass psiClass = getTargetClass(element);
        if (psiClass == null) return PsiReference.EMPTY_ARRAY;

        // Casting to Object selects String.valueOf(Object), which turns a null value into the text
        // "null".
        final String text = String.valueOf((Object)JamCommonUtil.computeMemberValue(element));
        // Comparing with == below treats an unchanged string from unquote as text without quotes,
        // giving offsets of 0.
        final String schemaName = QuotedValueConverter.unquote(text);
        // Text opening with '"' skips 2 characters, any other quote 1.
        final int startOffset = text == schemaName ? 0 : calculateQuoteLength(text);
        // A closed quotation trims the same count from both ends; an unclosed one gives end 0, so
        // start and end differ and shouldNotResolve is true.
        final int endOffset = text == schemaName || QuotedValueConverter.quotationIsNotClosed(text) ? 0 : startOffset;
        return new PsiReference[]{
          new QuotedPsiReferenceBase<PsiElement>(element, startOffset, endOffset) {
            @NotNull
            public ResolveResult[] multiResolve(boolean incompleteCode) {
              // An unclosed quotation resolves to nothing, and getUnresolvedMessagePattern then
              // reports the quotation message instead of the given pattern.
              if (shouldNotResolve()) return ResolveResult.EMPTY_ARRAY;

              return getDbElementResolveResults(stringProvider.fun(element), schemaName);
            }

            // Every element offered by the provider becomes an item; getVariants appends the
            // opening quote text to each.
            public Collection<LookupElement> getVariantsCollection() {
              return ContainerUtil.map2List(stringProvider.fun(element), lookupMapper);
            }

            @NotNull
            public String getUnresolvedMessagePattern() {
              return shouldNotResolve() ? super.getUnresolvedMessagePattern() : unresolvedMessagePattern;
            }
          }
        };
      }
    };
  }

  private static int calculateQuoteLength(final String text) {
    return text.charAt(0) == '"' ? 2 : 1;
  }

  /**
   * The same quote handling as createStringBasedReferenceProvider, with table items and the table
   * message fixed.
   */
  public static PsiReferenceProvider createTableNameReferenceProvider(final Function<PsiElement, Collection<DbTable>> tablesProvider) {
    return new PsiReferenceProvider() {
      @NotNull
      public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {

        final PsiClass psiClass = getTargetClass(element);
        if (psiClass == null) return PsiReference.EMPTY_ARRAY;

        final String text = String.valueOf((Object)JamCommonUtil.computeMemberValue(element));
        final String tableName = QuotedValueConverter.unquote(text);
        final int startOffset = text == tableName ? 0 : calculateQuoteLength(text);
        final int endOffset = text == tableName || QuotedValueConverter.quotationIsNotClosed(text) ? 0 : startOffset;
        return new PsiReference[]{
          new QuotedPsiReferenceBase<PsiElement>(element, startOffset, endOffset) {
            @NotNull
            public ResolveResult[] multiResolve(boolean incompleteCode) {
              if (shouldNotResolve()) return ResolveResult.EMPTY_ARRAY;
              return getDbElementResolveResults(tablesProvider.fun(element), tableName);
            }

            public Collection<LookupElement> getVariantsCollection() {
              return ContainerUtil.map2List(tablesProvider.fun(element), TABLE_LOOKUP_MAPPER);
            }

            @NotNull
            public String getUnresolvedMessagePattern() {
              return shouldNotResolve() ? super.getUnresolvedMessagePattern() : JpaMessages.message("cannot.resolve.table.0");
            }
          }
        };
      }
    };
  }

  /**
   * Column references need a table; a class in scope and a table filter are both required before
   * any reference is made.
   */
  public static PsiReferenceProvider createColumnNameReferenceProvider(final Function<PsiElement, TableInfo> tableFunction) {
    return new PsiReferenceProvider() {
      @NotNull
      public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
        final PsiClass psiClass = getTargetClass(element);
        if (psiClass == null) return PsiReference.EMPTY_ARRAY;
        final String text = String.valueOf((Object)JamCommonUtil.computeMemberValue(element));
        final String columnName = QuotedValueConverter.unquote(text);
        final int startOffset = text == columnName ? 0 : calculateQuoteLength(text);
        final int endOffset = text == columnName || QuotedValueConverter.quotationIsNotClosed(text) ? 0 : startOffset;
        // The table filter is computed once per reference creation and captured, so resolve and
        // completion filter by the same table; data sources are looked up again on each call.
        final TableInfo tableInfo = tableFunction.fun(element);
        // NO_TABLE_INFO (a class with no entity) yields no reference at all, while a null filter
        // yields a reference over every table's columns.
        if (tableInfo == NO_TABLE_INFO) return PsiReference.EMPTY_ARRAY;

        return new PsiReference[]{
          new QuotedPsiReferenceBase<PsiElement>(element, startOffset, endOffset) {
            @NotNull
            public ResolveResult[] multiResolve(boolean incompleteCode) {
              if (shouldNotResolve()) return ResolveResult.EMPTY_ARRAY;

              // The mapper returns a result only for columns named like the text ignoring case,
              // and getColumnVariants drops the nulls, so every same-named column of every
              // accepted table is returned and the reference may resolve to several.
              final List<ResolveResult> result =
                ORMReferencesUtil.getColumnVariants(PersistenceUtil.getDataSources(psiClass), tableInfo, new NullableFunction<DbColumn, ResolveResult>() {
                  public ResolveResult fun(final DbColumn columnElement) {
                    if (Comparing.equal(columnElement.getName(), columnName, false)) {
                      return new PsiElementResolveResult(columnElement);
                    }
                    return null;
                  }
                });
              return result.size() == 0 ? ResolveResult.EMPTY_ARRAY : result.toArray(new ResolveResult[result.size()]);
            }

            public Collection<LookupElement> getVariantsCollection() {
              return ORMReferencesUtil.getColumnVariants(PersistenceUtil.getDataSources(psiClass), tableInfo, COLUMN_LOOKUP_MAPPER);
            }

            @NotNull
            public String getUnresolvedMessagePattern() {
              return shouldNotResolve() ? super.getUnresolvedMessagePattern() : JpaMessages.message("cannot.resolve.column.0");
            }
          }
        };
      }
    };
  }

  /**
   * One result per element whose name equals name ignoring case; an empty match returns the shared
   * EMPTY_ARRAY.
   */
  public static ResolveResult[] getDbElementResolveResults(final Collection<? extends DbElement> elements, final String name) {
    final SmartList<ResolveResult> result = new SmartList<ResolveResult>();
    ContainerUtil.process(elements, new Processor<DbElement>() {
      public boolean process(final DbElement object) {
        if (Comparing.equal(object.getName(), name, false)) {
          result.add(new PsiElementResolveResult(object));
        }
        return true;
      }
    });
    return result.size() == 0 ? ResolveResult.EMPTY_ARRAY : result.toArray(new ResolveResult[result.size()]);
  }

  /**
   * Finds the nearest enclosing member, counting element itself; a class is rejected unless
   * allowClass is set.
   */
  @Nullable
  public static PsiMember getTargetMember(final PsiElement element, boolean allowClass) {
    PsiMember thisMember = PsiTreeUtil.getParentOfType(element, PsiMember.class, false);
    if (thisMember == null) return null;
    if (thisMember instanceof PsiClass && !allowClass) return null;
    // Maps a member from a completion copy of the file back to the one in the real file, so the
    // model lookups that follow see real elements.
    thisMember = CompletionUtil.getOriginalElement(thisMember);
    return thisMember;
  }

  /**
   * A class is its own target; any other member gives its containing class, and no member gives
   * null.
   */
  @Nullable
  public static PsiClass getTargetClass(final PsiElement element) {
    final PsiMember member = getTargetMember(element, true);
    return member instanceof PsiClass ? (PsiClass)member : (member == null ? null : member.getContainingClass());
  }

  /**
   * A null TableInfo accepts any table; otherwise a null name and an empty schema or catalog each
   * accept anything, and set values compare ignoring case, e.g. TableInfo("users", null, "")
   * accepts USERS in any schema or catalog.
   */
  public static boolean isTableAccepted(final DasObject dbTable, final TableInfo tableInfo) {
    return tableInfo == null || (tableInfo.name == null || tableInfo.name.equalsIgnoreCase(dbTable.getName())) &&
                                (StringUtil.isEmpty(tableInfo.schema) || tableInfo.schema.equalsIgnoreCase(DasUtil.getSchema(dbTable))) &&
                                (StringUtil.isEmpty(tableInfo.catalog) || tableInfo.catalog.equalsIgnoreCase(DasUtil.getCatalog(dbTable)));
  }

  /**
   * Table name, schema and catalog; the package-private fields are read by isTableAccepted, and
   * any of them may be null.
   */
  public static class TableInfo {
    String name;
    String schema;
    String catalog;

    public TableInfo(final String name, final String schema, final String catalog) {
      this.name = name;
      this.schema = schema;
      this.catalog = catalog;
    }
  }

  /**
   * Supplies schema names when getTableVariants checks schemaName against the known schemas.
   */
  private static final Function<DasObject, String> DB_ELEMENT_NAME_MAPPER = DasUtil.TO_NAME;

  /**
   * Base for references whose failure to resolve is offered fixes that set up persistence or a
   * data source.
   */
  public abstract static class DataSourceRelatedReference<T extends PsiElement> extends PsiPolyVariantReferenceBase<T> implements
                                                                                                                      EmptyResolveMessageProvider,
                                                                                                                      LocalQuickFixProvider {
    protected DataSourceRelatedReference(final T element) {
      super(element);
    }

    /**
     * With no module no fixes are offered; with no persistence facet in the module or its
     * dependencies, adding one to the dependent modules is offered; otherwise fixes to assign data
     * sources to the module's units.
     */
    public LocalQuickFix[] getQuickFixes() {
      final Module module = ModuleUtil.findModuleForPsiElement(getElement());
      if (module == null) return LocalQuickFix.EMPTY_ARRAY;

      // Facets of dependency modules count too, so a module that only depends on a facet gets data
      // source fixes.
      final List<PersistenceFacet> facets = PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module);
      if (facets.isEmpty()) {
        return JpaDomFacetInspection.createAddFacetQuickFix(JamCommonUtil.getAllDependentModules(module));
      }

      return JpaDataSourceORMInspection.createUnitDataSourceQuickFixes(new EntityMappingsImpl(module));
    }
  }

  /**
   * Holds the quote counts to trim from each end of the element's text; the providers above pass
   * equal counts for closed quotes and (count, 0) for an unclosed one.
   */
  public abstract static class QuotedPsiReferenceBase<T extends PsiElement> extends DataSourceRelatedReference<T> {
    private final int myStartOffset;
    private final int myEndOffset;

    public QuotedPsiReferenceBase(final T element, final int startOffset, final int endOffset) {
      super(element);
      myStartOffset = startOffset;
      myEndOffset = endOffset;
    }

    /**
     * Both offsets zero keep the default range; otherwise the front is trimmed by the start count
     * and the end by the end count, so an unclosed quote (1, 0) trims the opening quote only.
     */
    protected TextRange calculateDefaultRangeInElement() {
      final TextRange textRange = super.calculateDefaultRangeInElement();
      return myStartOffset == 0 && myEndOffset == 0 ? textRange :
             new TextRange(textRange.getStartOffset() + myStartOffset, textRange.getEndOffset() - myEndOffset);
    }

    /**
     * Offsets differ only for an opened but unclosed quotation, when resolving would match the
     * wrong text.
     */
    protected boolean shouldNotResolve() {
      return myStartOffset != myEndOffset;
    }

    /**
     * Subclasses return this message in the unclosed-quote case and their own message otherwise.
     */
    @NotNull
    public String getUnresolvedMessagePattern() {
      return DomBundle.message("message.invalid.value.quotation");
    }

    public abstract Collection<LookupElement> getVariantsCollection();
    /**
     * Completion items are the subclass's variants with the quote tail appended.
     */
    @NotNull
    public Object[] getVariants() {
      return setTailType(getVariantsCollection()).toArray();
    }

    /**
     * Unquoted values keep their items unchanged; otherwise the opening quote characters,
     * myStartOffset of them from the start of the untrimmed range, are copied so accepting an item
     * types them after it as a closing quote.
     */
    private Collection<LookupElement> setTailType(Collection<LookupElement> variantsCollection) {
      if (myStartOffset == 0) return variantsCollection;
      final int start = super.calculateDefaultRangeInElement().getStartOffset();
      final String quote = getElement().getText().substring(start, start + myStartOffset);
      return ORMReferencesUtil.setTailType(variantsCollection, quote);
    }
  }

  /**
   * An empty or null quote string leaves the items as they are; otherwise each item is wrapped so
   * that accepting it inserts s after the item.
   */
  public static Collection<LookupElement> setTailType(Collection<LookupElement> variantsCollection, final String s) {
    if (StringUtil.isEmpty(s)) return variantsCollection;
    final TailType tailType = new MyTailType(s);
    return ContainerUtil.map(variantsCollection, new Function<LookupElement, LookupElement>() {
      public LookupElement fun(final LookupElement element) {
        return TailTypeDecorator.withTail(element, tailType);
      }
    });
  }

  /**
   * A completion tail that types a fixed text after the accepted item.
   */
  private static class MyTailType extends TailType {
    private final String myText;

    public MyTailType(final String text) {
      myText = text;
    }

    /**
     * Inserts the text at the tail offset and moves the caret past it, returning the new offset;
     * empty text changes nothing.
     */
    public int processTail(final Editor editor, final int tailOffset) {
      if (StringUtil.isEmpty(myText)) return tailOffset;
      editor.getDocument().insertString(tailOffset, myText);
      return moveCaret(editor, tailOffset, myText.length());
    }
  }
}
