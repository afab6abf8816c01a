/*
 * Tests the custom-tag body-content inspection. A TLD declares tags with empty, scriptless and
 * undeclared body content, and a page uses each of them. The test checks the reported problems in
 * walk order and the text left after applying two fixes.
 */
package com.intellij.codeInspection.jsp;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspTagBodyContentInspectionTest {
  @TempDir File dir;

  /**
   * Pre-order walk below the file, so problems arrive in document order.
   */
  private static void visit(PsiElement element, PsiElementVisitor visitor) {
    for (PsiElement child : element.getChildren()) {
      child.accept(visitor);
      visit(child, visitor);
    }
  }

  @Test
  void customTagBodiesAreCheckedAgainstTheirDeclaredContentAndFixed() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    f.module("web", "web");
    f.file("web/WEB-INF/my.tld", "<taglib><tlib-version>1.0</tlib-version><uri>http://example.com/my</uri>" +
                                 "<tag><name>empty</name><body-content>empty</body-content></tag>" +
                                 "<tag><name>plain</name><body-content>scriptless</body-content></tag><tag><name>any</name></tag></taglib>");
    // Whitespace-only and jsp:text bodies of my:empty, scriptlets in my:any with no declared
    // content, and scriptlets in a plain HTML tag are all expected to pass.
    File page = f.file("web/a.jsp", "<%@ taglib prefix=\"my\" uri=\"http://example.com/my\" %>" +
                                    "<my:empty> text </my:empty><my:empty> </my:empty><my:empty><jsp:text/></my:empty>" +
                                    "<my:plain><% int a = 1; %>x<% int b = 2; %></my:plain><my:any><% ok(); %></my:any><b><% b(); %></b>");
    LocalInspectionTool inspection = ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection")
      .findExtension(JspTagBodyContentInspection.class);
    PsiFile jsp = PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(page));
    ProblemsHolder holder = new ProblemsHolder(f.project);
    visit(jsp, inspection.buildVisitor(holder, true));

    List<ProblemDescriptor> problems = holder.getResults();
    // my:plain holds two scriptlets, so the scriptless message appears twice.
    assertEquals(List.of("No content allowed inside tags with 'empty' content type", "Scripting is not allowed inside tags with 'scriptless' content type",
                         "Scripting is not allowed inside tags with 'scriptless' content type"),
                 problems.stream().map(ProblemDescriptor::getDescriptionTemplate).toList());
    // The problem covers the whole offending tag, not just its text body.
    assertEquals("<my:empty> text </my:empty>", problems.get(0).getPsiElement().getText());

    problems.get(0).getFixes()[0].applyFix(f.project, problems.get(0));
    // Applying only the first scriptless fix leaves neither scriptlet in my:plain, as the expected
    // text below shows, so the third problem's fix is not applied.
    problems.get(1).getFixes()[0].applyFix(f.project, problems.get(1));
    // The empty-content fix rewrites the tag as self-closing, and every other tag is left
    // unchanged.
    assertEquals("<%@ taglib prefix=\"my\" uri=\"http://example.com/my\" %><my:empty/><my:empty> </my:empty><my:empty><jsp:text/></my:empty>" +
                 "<my:plain>x</my:plain><my:any><% ok(); %></my:any><b><% b(); %></b>", Files.readString(page.toPath()));
  }
}
