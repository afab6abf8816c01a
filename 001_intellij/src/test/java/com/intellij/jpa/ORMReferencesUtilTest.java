/*
 * Tests the references that contributors attach to string values of JPA annotations, where table,
 * schema and column names resolve into the database model of the unit's data source. shopDatabase
 * builds that model and binds it to unit shop. The test then declares entity classes with
 * JavaSource and asks ReferenceProvidersRegistry for the first reference on each annotation value.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbElementImpl;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

public class ORMReferencesUtilTest {
  @TempDir File dir;

  /** A unit "shop" whose data source holds catalog SHOPDB, schema APP, tables ORDERS (ID, TOTAL) and CUSTOMERS. */
  public static DbElementImpl shopDatabase(JpaFixture f) {
    // The data source is registered with the project's DbPsiFacade and its id bound to unit shop,
    // which links annotations in that unit to this model.
    DbDataSourceElement db = DbPsiFacade.getInstance(f.project).addDataSource(new LocalDataSource("db", null, "jdbc:h2:mem:x", null, null));
    f.facet.setDataSourceId(f.unit("shop"), db.getUniqueId());
    DbElementImpl schema = db.getModel().addCatalog("SHOPDB").add(ObjectKind.SCHEMA, "APP");
    schema.add(ObjectKind.TABLE, "CUSTOMERS");
    // The value returned after both addColumn calls serves as the ORDERS table, with ID at column
    // index 0 and TOTAL at index 1.
    return schema.add(ObjectKind.TABLE, "ORDERS").addColumn("ID", "BIGINT").addColumn("TOTAL", "DECIMAL(10,2)");
  }

  @Test
  void tableSchemaAndColumnNamesOfAnnotationsResolveAgainstTheUnitsDataSource() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    DbElementImpl orders = shopDatabase(f);
    JavaSource source = new JavaSource(f.project);
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity"), anno("javax.persistence.Table", "name", "ORDERS", "schema", "APP"));
    // Wrong names the misspelled table ORDRES and no schema, to exercise the unresolved case and
    // its message.
    JavaSource.Cls wrong = source.cls("shop.Wrong", anno("javax.persistence.Entity"), anno("javax.persistence.Table", "name", "ORDRES"));
    order.field("total", PsiType.INT, anno("javax.persistence.Column", "name", "total"));
    PsiPolyVariantReference reference = reference(order.findAnnotation("javax.persistence.Table").findAttributeValue("name"));
    assertSame(orders, reference.resolve());
    // Completion lists both tables of schema APP; the names are sorted before comparing, so their
    // order is not checked.
    assertEquals(List.of("CUSTOMERS", "ORDERS"), Arrays.stream(reference.getVariants()).map(v -> ((LookupElement)v).getObject().toString()).sorted().toList(), "completion offers the tables");
    PsiPolyVariantReference unknown = reference(wrong.findAnnotation("javax.persistence.Table").findAttributeValue("name"));
    assertNull(unknown.resolve());
    // The schema attribute resolves to the table's parent, schema APP.
    assertSame(orders.getDbParent(), reference(order.findAnnotation("javax.persistence.Table").findAttributeValue("schema")).resolve());
    // Formatting the unresolved message pattern with the name gives the text shown for the error.
    assertEquals("Cannot resolve table 'ORDRES'", java.text.MessageFormat.format(((ORMReferencesUtil.QuotedPsiReferenceBase<?>)unknown).getUnresolvedMessagePattern(), "ORDRES"));

    Object total = order.getFields()[0].findAnnotation("javax.persistence.Column").findAttributeValue("name");
    // Lower-case "total" resolves to column TOTAL at index 1 of the table named by the entity's
    // Table annotation.
    assertEquals(orders.getChildren(ObjectKind.COLUMN).get(1), reference(total).resolve(), "the entity's table's column, names ignoring case");
  }

  /** The reference the registered contributors give the annotation value. */
  private static PsiPolyVariantReference reference(Object element) {
    // Takes only the first reference; an element with none throws ArrayIndexOutOfBoundsException.
    return (PsiPolyVariantReference)ReferenceProvidersRegistry.getReferencesFromProviders((PsiElement)element)[0];
  }
}
