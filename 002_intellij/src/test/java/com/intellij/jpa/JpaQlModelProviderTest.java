/*
 * Checks that a query file's QL model resolves entities and attributes against entity classes
 * built with JavaSource. Order is given the entity name "PurchaseOrder", an id field and a
 * many-to-one customer. JPQL finds the entity only by that entity name, while HQL also finds it by
 * the class's short name.
 */
package com.intellij.jpa;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

class JpaQlModelProviderTest {
  @TempDir File dir;

  @Test
  void queriesAreReadAgainstTheEntitiesOfTheProject() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource source = new JavaSource(f.project);
    // The name attribute of the Entity annotation sets the name that JPQL queries use.
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity", "name", "PurchaseOrder"));
    order.field("id", PsiType.LONG, anno("javax.persistence.Id"));
    order.field("customer", JavaSource.type(source.cls("shop.Customer", anno("javax.persistence.Entity"))), anno("javax.persistence.ManyToOne"));

    QlModel jpql = ((QlFile)PsiFileFactory.getInstance(f.project).createFileFromText("q.jpql", JpqlLanguage.JPQL, "select o from PurchaseOrder o")).getQlModel();
    assertEquals("shop.Order", jpql.findEntity("PurchaseOrder").getPsiType().getCanonicalText());
    assertNull(jpql.findEntity("Order"), "JPQL names entities by their entity name");
    // Attributes are looked up on the entity's JavaSource class.
    QlAttribute customer = jpql.findAttribute(order, "customer");
    // The ManyToOne annotation makes customer a relationship whose type is the Customer entity.
    assertTrue(customer.isRelationship());
    assertEquals("shop.Customer", customer.getPsiType().getCanonicalText());
    // Order declares no field named "total", so the lookup gives null.
    assertNull(jpql.findAttribute(order, "total"));

    // The same model provider gives HQL files a model that also accepts the short class name
    // "Order".
    QlModel hql = ((QlFile)PsiFileFactory.getInstance(f.project).createFileFromText("q.hql", JpqlLanguage.HQL, "from Order")).getQlModel();
    assertEquals("shop.Order", hql.findEntity("Order").getPsiType().getCanonicalText(), "HQL also by class name");
  }
}
