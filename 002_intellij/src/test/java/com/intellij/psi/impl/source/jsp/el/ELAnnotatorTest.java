/*
 * Runs ELAnnotator over every PSI element of a JSP page and collects the calls it flags for a
 * wrong argument count. The tld declares upper with one parameter and join with two. The page
 * calls them in EL within text, within an attribute and within a scriptlet string. It also calls
 * an undeclared function and a bean method.
 */
package com.intellij.psi.impl.source.jsp.el;

import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ELAnnotatorTest {
  @TempDir File dir;

  /**
   * Pre-order walk: each child is annotated before its own children, so an outer call is visited
   * before the calls nested in its arguments.
   */
  private static void annotate(PsiElement element, Annotator annotator, AnnotationHolderImpl holder) {
    for (PsiElement child : element.getChildren()) {
      annotator.annotate(child, holder);
      annotate(child, annotator, holder);
    }
  }

  @Test
  void callsOfTaglibFunctionsWithAnotherNumberOfArgumentsThanTheirSignatureAreErrors() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    f.module("web", "web");
    f.file("web/WEB-INF/fn.tld", "<taglib><tlib-version>1.0</tlib-version><uri>http://example.com/fn</uri>" +
                                 "<function><name>upper</name><function-signature>java.lang.String upper(java.lang.String)</function-signature></function>" +
                                 "<function><name>join</name><function-signature>java.lang.String join(java.lang.String[], java.lang.String)</function-signature></function>" +
                                 "</taglib>");
    File page = f.file("web/a.jsp", "<%@ taglib prefix=\"fn\" uri=\"http://example.com/fn\" %>${fn:upper(a)} ${fn:upper(a, fn:upper(b))}\n" +
                                    "<p title=\"${fn:join(x)}\">${fn:join(fn:upper(x), ',')} ${fn:missing(1)} ${bean.size(1)}</p><% x(\"${fn:join(x)}\"); %>");
    Annotator annotator = ExtensionPointName.<Annotator>create("com.intellij.annotator").findExtension(ELAnnotator.class);
    AnnotationHolderImpl holder = new AnnotationHolderImpl();
    annotate(PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(page)), annotator, holder);

    String text = java.nio.file.Files.readString(page.toPath());
    // Two ranges are flagged: the two-argument list of the outer fn:upper, and one of the two
    // one-argument fn:join(x) calls. The correct calls, fn:missing and bean.size produce nothing.
    assertEquals(List.of("(a, fn:upper(b))", "(x)"), holder.stream().map(a -> a.getRange().substring(text)).toList());
    assertEquals("Mismatched parameters count", holder.get(0).getMessage());
  }
}
