/*
 * Tests find usages and rename on the persistent attribute "title" of the JPA entity Book, whose
 * field has a getter and a setter. Setup builds a JPA fixture with the unit "shop" and the
 * entity's members. The first test uses the first find-usages handler factory. The dialog answer
 * decides on each call whether the getter and setter are searched with the field. The second test
 * uses the first rename processor and checks that renaming the field also renames its accessors.
 */
package com.intellij.javaee;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.jpa.JavaSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Find usages and rename of a persistent attribute's field, with its getter and setter, as the host reaches them: the attribute is
 * one the JPA model reads from the entity Book of a JPA module.
 */
class JavaeeFieldRefactoringTest {
  @TempDir File dir;
  private PsiField title;
  private PsiMethod getter, setter;

  @BeforeEach
  void start() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    // A String type built from text, used for the field and both accessors.
    PsiType string = JavaPsiFacade.getInstance(f.project).getElementFactory().createTypeFromText("java.lang.String", null);
    JavaSource.Cls book = new JavaSource(f.project).cls("shop.Book", anno("javax.persistence.Entity"));
    // Per the assertion on the getter below, the entity's access is the field's, so the field is
    // the element offered to find usages.
    book.field("id", PsiType.LONG, anno("javax.persistence.Id"));
    title = book.field("title", string);
    getter = book.getter("getTitle", string);
    setter = book.setter("setTitle", string);
  }

  @AfterEach
  void stop() {
    // Clears the dialog hook so an answer set in one test does not carry into the next.
    Messages.setTestDialog(null);
  }

  @Test
  void usagesOfAnAttributesFieldAreSearchedWithItsAccessorsWhenTheUserSaysSo() {
    // Takes the first registered factory, so this test relies on it being the one that handles
    // persistent attributes.
    FindUsagesHandlerFactory factory = ExtensionPointName.<FindUsagesHandlerFactory>create("com.intellij.findUsagesHandlerFactory").getExtensionList().get(0);
    assertTrue(factory.canFindUsages(title));
    assertFalse(factory.canFindUsages(getter), "the entity's access is the field's");
    // A YES answer includes the getter and setter, in that order, after the field.
    Messages.setTestDialog(message -> Messages.YES);
    FindUsagesHandler handler = factory.createFindUsagesHandler(title, false);
    assertSame(title, handler.getPsiElement().getNavigationElement());
    assertEquals(List.of(title, getter, setter), List.of(handler.getSecondaryElements()));
    Messages.setTestDialog(message -> Messages.NO);
    // The answer is read again on each getSecondaryElements call, so after NO only the field
    // remains.
    assertEquals(List.of(title), List.of(handler.getSecondaryElements()));
  }

  @Test
  void renamingTheFieldRenamesItsAccessors() {
    RenamePsiElementProcessor processor = ExtensionPointName.<RenamePsiElementProcessor>create("com.intellij.renamePsiElementProcessor").getExtensionList().get(0);
    assertTrue(processor.canProcessElement(title));
    assertFalse(processor.isInplaceRenameSupported());
    // Called with no editor; the element returned is what prepareRenaming works on.
    PsiElement renamed = processor.substituteElementToRename(title, null);
    Map<PsiElement, String> renames = new LinkedHashMap<>();
    processor.prepareRenaming(renamed, "heading", renames, null);
    // The accessor names come from capitalizing the new name: "heading" gives getHeading and
    // setHeading.
    assertEquals(Map.of(title, "heading", getter, "getHeading", setter, "setHeading"), renames);
  }
}
