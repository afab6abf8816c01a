/*
 * Checks that table and column names in a mapping file resolve against the database elements of
 * the unit. The test also checks that table completion lists the schema's tables and that the
 * table resolver's first quick fix opens the unit's data source settings.
 * ORMReferencesUtilTest.shopDatabase supplies the database and returns its ORDERS table. The
 * orm.xml is read as DOM and passed to the resolver services through a minimal ConvertContext.
 */
package com.intellij.jpa.model.xml.impl.converters;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbElementImpl;
import com.intellij.javaee.model.JavaeePersistenceORMResolveConverters;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.JavaSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.jpa.ORMReferencesUtilTest;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.persistence.util.UnitSettingMapConfigurable;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ORMResolveConvertersImplTest {
  @TempDir File dir;

  /**
   * Resets the settings dialog stub after every test, so a stub set by one test does not carry
   * over.
   */
  @AfterEach
  void noDialog() {
    ShowSettingsUtil.setTestDialog(null);
  }

  @Test
  void tableAndColumnNamesOfAMappingFileResolveAgainstTheUnitsDataSource() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    // The returned ORDERS element is the expected table; its columns 0 and 1 are the expected
    // targets for "id"/"ID" and "total" below.
    DbElementImpl orders = ORMReferencesUtilTest.shopDatabase(f);
    JavaSource.Cls order = new JavaSource(f.project).cls("shop.Order");
    order.field("total", PsiType.INT);
    // parent is typed Order itself, so its join column resolves against Order's own table, ORDERS.
    order.field("parent", JavaSource.type(order));
    File orm = f.file("shop/src/META-INF/orm.xml", "<entity-mappings xmlns='http://xmlns.jcp.org/xml/ns/persistence/orm'>" +
      "<entity class='shop.Order' name='Order'><table name='ORDERS' schema='APP'/>" +
      "<secondary-table name='NOTES'><primary-key-join-column referenced-column-name='id'/></secondary-table>" +
      "<attributes><basic name='total'><column name='total'/></basic><many-to-one name='parent'><join-column referenced-column-name='ID'/></many-to-one></attributes>" +
      "</entity></entity-mappings>");
    XmlFile file = (XmlFile)PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByPath(orm.getPath()));
    Entity entity = DomManager.getDomManager(f.project).getFileElement(file, EntityMappings.class).getRootElement().getEntities().get(0);
    var tables = ServiceManager.getService(JavaeePersistenceORMResolveConverters.TableResolver.class);
    var columns = ServiceManager.getService(JavaeePersistenceORMResolveConverters.ColumnResolver.class);

    assertEquals(List.of(orders), elements(tables.multiResolveReference("ORDERS", context(entity.getTable().getTableName()))));
    // A misspelled table name is expected to resolve to nothing.
    assertEquals(List.of(), elements(tables.multiResolveReference("ORDRES", context(entity.getTable().getTableName()))));
    var name = entity.getTable().getTableName();
    // Completion gets the text range of the XML attribute value that holds the table name.
    Object[] variants = ((ORMResolveConvertersImpl.TableResolverImpl)tables).getReferenceVariants(context(name), name, ElementManipulators.getValueTextRange(DomUtil.getValueElement(name)));
    // Variants are sorted so the check does not depend on the order the resolver returns them.
    assertEquals(List.of("CUSTOMERS", "ORDERS"), java.util.Arrays.stream(variants).map(v -> ((LookupElement)v).getObject().toString()).sorted().toList(), "completion offers the schema's tables");
    DomElement keyColumn = entity.getSecondaryTables().get(0).getPrimaryKeyJoinColumns().get(0).getReferencedColumnName();
    // The secondary table NOTES is not the target here; its key column is looked up in the
    // entity's main table.
    assertEquals(List.of(orders.getChildren(ObjectKind.COLUMN).get(0)), elements(columns.multiResolveReference("id", context(keyColumn))),
                 "a secondary table's key column refers to the entity's table");
    var attributes = entity.getAttributes();
    assertEquals(List.of(orders.getChildren(ObjectKind.COLUMN).get(1)), elements(columns.multiResolveReference("total", context(attributes.getBasics().get(0).getColumn().getName()))),
                 "an attribute's column");
    DomElement joinColumn = attributes.getManyToOnes().get(0).getJoinColumns().get(0).getReferencedColumnName();
    // "ID" is expected to resolve to the same column 0 that "id" resolved to above.
    assertEquals(List.of(orders.getChildren(ObjectKind.COLUMN).get(0)), elements(columns.multiResolveReference("ID", context(joinColumn))),
                 "a join column refers to the table of the relationship's target, the member's type");

    List<Object> shown = new ArrayList<>();
    // The stub records the settings page instead of showing it.
    ShowSettingsUtil.setTestDialog(page -> shown.add(page));
    // The fix is applied with the project and a null editor.
    tables.getQuickFixes(context(entity.getTable().getTableName()))[0].applyFix(f.project, null);
    assertInstanceOf(UnitSettingMapConfigurable.class, shown.get(0), "the fix opens the units' data sources");
  }

  /**
   * Only getInvocationElement is supplied, returning the DOM value being resolved.
   */
  private static ConvertContext context(DomElement value) {
    return new ConvertContext() {
      public DomElement getInvocationElement() {
        return value;
      }
    };
  }

  /**
   * Maps each result to its element; List.of rejects nulls, so a result without an element would
   * throw here.
   */
  private static List<Object> elements(ResolveResult[] results) {
    return List.of((Object[])java.util.Arrays.stream(results).map(ResolveResult::getElement).toArray());
  }
}
