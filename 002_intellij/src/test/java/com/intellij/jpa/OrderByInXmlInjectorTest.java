/*
 * Checks the same OrderBy injection for order-by elements in orm.xml. Order has no annotations and
 * is mapped as an entity only by the XML, while its items field is a list of the Item entity. The
 * order-by text inside an entity's one-to-many becomes a JPQL query over Item's attributes, and
 * the text inside an embeddable's one-to-many gets no injection.
 */
package com.intellij.jpa;

import com.intellij.jpa.ql.QlFile;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;

import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

class OrderByInXmlInjectorTest {
  @TempDir File dir;

  @Test
  void anOrderByOfAToManyRelationOfAnEntityInOrmXmlIsAJpqlOrderingOverTheTarget() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource source = new JavaSource(f.project);
    // No Entity annotation here; only the entity element in orm.xml makes Order an entity.
    JavaSource.Cls order = source.cls("shop.Order");
    JavaSource.Cls item = source.cls("shop.Item", anno("javax.persistence.Entity"));
    item.field("code", PsiType.INT);
    order.field("items", source.list(item));
    // The first order-by text has two leading spaces, and the second mapping sits under an
    // embeddable, not an entity.
    File orm = f.file("shop/src/META-INF/orm.xml", "<entity-mappings xmlns='http://xmlns.jcp.org/xml/ns/persistence/orm'>" +
      "<entity class='shop.Order'><attributes><one-to-many name='items'><order-by>  code desc</order-by></one-to-many></attributes></entity>" +
      "<embeddable class='shop.Part'><attributes><one-to-many name='parts'><order-by>code</order-by></one-to-many></attributes></embeddable>" +
      "</entity-mappings>");
    XmlTag root = ((XmlFile)PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByPath(orm.getPath()))).getRootTag();
    InjectedLanguageManager injection = InjectedLanguageManager.getInstance(f.project);

    // Walks down the first match at each level: entity, attributes, one-to-many, order-by.
    XmlTag orderBy = root.findSubTags("entity")[0].findSubTags("attributes")[0].findSubTags("one-to-many")[0].findSubTags("order-by")[0];
    // The first text element of the tag's value is the injection host.
    List<PsiFile> injected = injection.getInjectedPsiFiles((PsiLanguageInjectionHost)orderBy.getValue().getTextElements()[0]);
    assertEquals(1, injected.size());
    QlFile query = (QlFile)injected.get(0);
    // The same fixed prefix is used as for annotations, and the leading spaces of the XML text do
    // not show in the query.
    assertEquals("select o from a b order by code desc", query.getText());
    // "code" resolves to the field of Item, the element type of the items list named by the
    // one-to-many.
    assertEquals(PsiType.INT, query.getQlModel().findAttribute(null, "code").getPsiType(), "the names are the attributes of the member's target");

    // This order-by belongs to an embeddable mapping, so the injector leaves it alone.
    XmlTag notOfAnEntity = root.findSubTags("embeddable")[0].findSubTags("attributes")[0].findSubTags("one-to-many")[0].findSubTags("order-by")[0];
    assertTrue(injection.getInjectedPsiFiles((PsiLanguageInjectionHost)notOfAnEntity.getValue().getTextElements()[0]).isEmpty());
  }
}
