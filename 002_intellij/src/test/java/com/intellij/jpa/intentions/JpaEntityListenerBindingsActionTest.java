/*
 * Checks the intention that edits which entities name a class in their EntityListeners annotation.
 * Classes are stubs from model, which maps method names to return values, or are built with
 * JavaSource; Order lists Audit and Item does not. The intention is offered only for a listener
 * class and only with the caret in its header. Invoking it opens a dialog, answered through
 * DialogWrapper's test hook, that binds Audit to Item and unbinds it from Order; the annotation
 * values are checked afterwards.
 */
package com.intellij.jpa.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.jpa.JavaSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.jpa.view.EntityListenerBindingsDialog;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static com.intellij.javaee.ejb.EjbCodeInsightTest.model;
import static com.intellij.jpa.JavaSource.anno;
import static org.junit.jupiter.api.Assertions.*;

class JpaEntityListenerBindingsActionTest {
  private static final String LISTENERS = "javax.persistence.EntityListeners";
  @TempDir File dir;

  @Test
  void bindingsOfAListenerClassAreEditedFromItsDeclaration() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name=\"shop\"/>");
    JavaSource source = new JavaSource(f.project);
    // A stub Java file that answers only getProject.
    PsiJavaFile file = model(PsiJavaFile.class, "getProject", f.project);
    PsiClass audit = headed(file, "shop.Audit"), plain = headed(file, "shop.Plain");
    // Only Audit is registered with the facade; Plain stays unknown to the project.
    JavaPsiFacade.getInstance(f.project).addClass(audit);
    // Registers the annotation class that Order's annotation refers to.
    source.cls(LISTENERS);
    JavaSource.Cls order = source.cls("shop.Order", anno("javax.persistence.Entity"), anno(LISTENERS, "value", new PsiClass[]{audit}));
    JavaSource.Cls item = source.cls("shop.Item", anno("javax.persistence.Entity"));
    PsiElementBaseIntentionAction intention = ExtensionPointName.<PsiElementBaseIntentionAction>create("com.intellij.intentionAction").getExtensionList()
      .stream().filter(action -> action instanceof JpaEntityListenerBindingsAction).findFirst().orElseThrow();
    // Offset 3 lies in "public class " before the "{" of the stub text; offset 30, used below,
    // lies past the end of that text.
    Editor editor = model(Editor.class, "getCaretModel", model(CaretModel.class, "getOffset", 3));

    // The element sits in Plain, which no entity lists as a listener.
    assertFalse(intention.isAvailable(f.project, editor, model(PsiElement.class, "getParent", plain)), "not a listener");
    PsiElement inHeader = model(PsiElement.class, "getParent", audit);
    assertTrue(intention.isAvailable(f.project, editor, inHeader));
    // The text uses the class's short name, which the headed helper takes from after the first
    // dot.
    assertEquals("Edit 'Audit' entity listener bindings", intention.getText());
    assertFalse(intention.isAvailable(f.project, model(Editor.class, "getCaretModel", model(CaretModel.class, "getOffset", 30)), inHeader), "in the body");

    // The hook plays the user: it binds Item, unbinds Order and confirms with the OK exit code.
    DialogWrapper.setTestDialog(dialog -> {
      assertEquals("Bindings of Entity Listener shop.Audit", dialog.getTitle());
      ((EntityListenerBindingsDialog)dialog).setBound("shop.Item", true);
      ((EntityListenerBindingsDialog)dialog).setBound("shop.Order", false);
      return DialogWrapper.OK_EXIT_CODE;
    });
    try {
      intention.invoke(f.project, editor, inHeader);
    }
    finally {
      // The static hook is cleared even if invoke throws, so that later dialogs are not answered
      // by it.
      DialogWrapper.setTestDialog(null);
    }
    assertArrayEquals(new PsiClass[]{audit}, (Object[])item.findAnnotation(LISTENERS).findAttributeValue("value"));
    // Order keeps its EntityListeners annotation, but with an empty value array.
    assertArrayEquals(new PsiClass[0], (Object[])order.findAnnotation(LISTENERS).findAttributeValue("value"));
  }

  /** A class of the Java file, its header the text before its body. */
  private static PsiClass headed(PsiJavaFile file, String qualifiedName) {
    // The name is the text after the first dot, so "shop.Audit" gives "Audit".
    String name = qualifiedName.substring(qualifiedName.indexOf('.') + 1);
    // The stub's text range spans 0 to 60, and its text ends in an empty body.
    return model(PsiClass.class, "getQualifiedName", qualifiedName, "getName", name, "getMethods", new PsiMethod[0], "getSupers", new PsiClass[0],
                 "getParent", file, "getProject", file.getProject(), "getTextRange", new TextRange(0, 60), "getText", "public class " + name + " { }");
  }
}
