/*
 * Checks that the value of an OrderBy annotation on a one-to-many list field gets one JPQL file
 * injected. The injected fragment is wrapped into a full select, and its names resolve against the
 * attributes of the list's element entity. A Table annotation's name attribute on the same entity
 * gets no injection.
 */
package com.intellij.jpa;

import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;

import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

class OrderByInJavaInjectorTest {
  @TempDir File dir;

  @Test
  void anOrderByValueIsAJpqlOrderingOverTheRelationshipsTarget() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource source = new JavaSource(f.project);
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity"), anno("javax.persistence.Table", "name", "ORDERS"));
    JavaSource.Cls item = source.cls("shop.Item", anno("javax.persistence.Entity"));
    item.field("code", PsiType.INT);
    // The value starts with a space, and the list's element type Item supplies the attributes that
    // the ordering may name.
    PsiField items = order.field("items", source.list(item), anno("javax.persistence.OneToMany"), anno("javax.persistence.OrderBy", "value", " code desc"));
    InjectedLanguageManager injection = InjectedLanguageManager.getInstance(f.project);

    // The annotation's value expression is the injection host.
    List<PsiFile> injected = injection.getInjectedPsiFiles((PsiLanguageInjectionHost)items.findAnnotation("javax.persistence.OrderBy").findAttributeValue("value"));
    assertEquals(1, injected.size());
    QlFile query = (QlFile)injected.get(0);
    // The fragment follows a fixed "select o from a b order by " prefix, and only one space
    // appears before "code" although the value has its own leading space.
    assertEquals("select o from a b order by code desc", query.getText());
    QlModel model = query.getQlModel();
    assertInstanceOf(JpaScopeModel.class, model);
    // The scope model resolves a name without an owner to Item's "code" field, typed INT.
    assertEquals(PsiType.INT, model.findAttribute(null, "code").getPsiType(), "the names are the target entity's attributes");

    // Only OrderBy values are injected; the Table name string gets nothing.
    assertTrue(injection.getInjectedPsiFiles((PsiLanguageInjectionHost)order.findAnnotation("javax.persistence.Table").findAttributeValue("name")).isEmpty());
  }
}
