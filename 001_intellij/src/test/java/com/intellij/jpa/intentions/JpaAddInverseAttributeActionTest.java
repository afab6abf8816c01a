/*
 * Checks the intention that adds the inverse side of a relationship. Order has a @ManyToOne
 * customer field typed Customer. Invoking the intention on that field is expected to add a
 * one-to-many "orders" field to Customer, targeting Order and mapped by Order.customer. The
 * editor, the file and the caret element are model(...) stubs that answer named methods. The input
 * dialog is replaced so the suggested name can be checked and accepted.
 */
package com.intellij.jpa.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.javaee.ejb.EjbCodeInsightTest;
import com.intellij.jpa.JavaSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.jpa.model.annotations.mapping.JamAttributeConverter;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.ui.Messages;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiModificationTracker;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static com.intellij.javaee.ejb.EjbCodeInsightTest.model;
import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

class JpaAddInverseAttributeActionTest {
  @TempDir File dir;

  @Test
  void onAManyToOneTheTargetEntityGetsTheInverseOneToMany() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource source = new JavaSource(f.project);
    JavaSource.Cls customer = source.cls("shop.Customer", anno("javax.persistence.Entity"));
    customer.field("id", PsiType.LONG, anno("javax.persistence.Id"));
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity"));
    order.field("id", PsiType.LONG, anno("javax.persistence.Id"));
    PsiField orderCustomer = order.field("customer", JavaSource.type(customer), anno("javax.persistence.ManyToOne"));
    // The one-element array lets the findElementAt answer return the caret element even though
    // that element is created after the file that returns it.
    PsiElement[] caret = new PsiElement[1];
    PsiJavaFile file = model(PsiJavaFile.class, "getProject", f.project, "findElementAt", (EjbCodeInsightTest.Answer)args -> caret[0]);
    caret[0] = model(PsiElement.class, "getParent", orderCustomer, "getContainingFile", file);
    PsiElementBaseIntentionAction intention = ExtensionPointName.<PsiElementBaseIntentionAction>create("com.intellij.intentionAction").getExtensionList()
      .stream().filter(action -> action instanceof JpaAddInverseAttributeAction).findFirst().orElseThrow();
    // The caret offset is 0, but the file stub ignores its arguments and always answers caret[0].
    Editor editor = model(Editor.class, "getCaretModel", model(CaretModel.class, "getOffset", 0));

    // fields[0] is the @Id field, which carries no relationship, so the intention is unavailable
    // there.
    assertFalse(intention.isAvailable(f.project, editor, model(PsiElement.class, "getParent", order.getFields()[0], "getContainingFile", file)), "no relationship");
    assertTrue(intention.isAvailable(f.project, editor, caret[0]));
    // The stub dialog checks that the proposed name is "orders" and accepts it unchanged; the
    // finally block removes the stub even if invoke throws.
    Messages.setTestInputDialog((message, initialValue) -> {
      assertEquals("orders", initialValue, "a collection of orders");
      return initialValue;
    });
    try {
      intention.invoke(f.project, editor, caret[0]);
    }
    finally {
      Messages.setTestInputDialog(null);
    }
    // Bumping this modification count lets model data cached against it be rebuilt, so the new
    // field is seen.
    PsiModificationTracker.OUT_OF_CODE_BLOCK_MODIFICATION_COUNT.incModificationCount();
    AttributeBaseImpl orders = (AttributeBaseImpl)JamAttributeConverter.getAttribute(customer.findFieldByName("orders", false));
    assertEquals(RelationshipType.ONE_TO_MANY, orders.getAttributeModelHelper().getRelationshipType());
    assertEquals(order, orders.getTargetEntityClass().getValue());
    assertEquals(orderCustomer, orders.getMappedBy().getValue().getPsiMember());
    // Once the inverse field exists, the intention is no longer offered for the same caret.
    assertFalse(intention.isAvailable(f.project, editor, caret[0]), "the inverse side exists now");
  }
}
