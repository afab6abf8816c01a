/*
 * Tests the JSP absolute-path inspection on pages in a temporary web module: which paths get
 * reported, which quick fixes are offered, and what text each fix leaves. inspect runs the
 * registered inspection's visitor over every element below the file through visit. The second half
 * of the test adds a JSTL core tag library, which changes the fixes that are offered.
 */
package com.intellij.codeInspection.jsp;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspAbsolutePathInspectionTest {
  @TempDir File dir;

  /**
   * Depth-first walk that visits each child before its own children; the element passed in is not
   * visited itself.
   */
  private static void visit(PsiElement element, PsiElementVisitor visitor) {
    for (PsiElement child : element.getChildren()) {
      child.accept(visitor);
      visit(child, visitor);
    }
  }

  private static List<ProblemDescriptor> inspect(PackagingFixture f, File page) {
    // Uses the instance registered under the local-inspection extension point rather than a new
    // one.
    LocalInspectionTool inspection = ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection")
      .findExtension(JspAbsolutePathInspection.class);
    ProblemsHolder holder = new ProblemsHolder(f.project);
    visit(PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(page)), inspection.buildVisitor(holder, true));
    return holder.getResults();
  }

  private static List<String> fixes(ProblemDescriptor problem) {
    return Arrays.stream(problem.getFixes()).map(LocalQuickFix::getName).toList();
  }

  @Test
  void absolutePathsInHtmlTagsOfJspsAreReportedAndMadeRelativeToTheContext() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    f.module("web", "web");
    // Only the <a href> path is both absolute and inside a plain HTML tag. The include directive,
    // the relative img src and the prefixed my:x tag must all be skipped.
    File page = f.file("web/a.jsp", "<%@ include file=\"/WEB-INF/head.jspf\" %><a href=\"/img/a.png\">x</a><img src='b.png'/><my:x src=\"/y\"/>");
    List<ProblemDescriptor> problems = inspect(f, page);
    assertEquals(1, problems.size(), "directives, relative paths and prefixed tags are not reported");
    assertEquals("Absolute paths not recommended in JSPs", problems.get(0).getDescriptionTemplate());
    assertEquals(List.of("Add dynamic prefix"), fixes(problems.get(0)), "no <c:url> without the JSTL core taglib");
    problems.get(0).getFixes()[0].applyFix(f.project, problems.get(0));
    assertTrue(Files.readString(page.toPath()).contains("<a href=\"${pageContext.request.contextPath}/img/a.png\">"));

    File tld = f.file("web/WEB-INF/c.tld", "<taglib><tlib-version>1.2</tlib-version><short-name>c</short-name><uri>http://java.sun.com/jsp/jstl/core</uri>" +
                                "<tag><name>url</name></tag></taglib>");
    // Announces the new descriptor to file listeners before b.jsp is inspected, so the tag library
    // can be found when its fixes are built.
    VirtualFileManager.getInstance().fireEvent(l -> l.fileCreated(new VirtualFileEvent(LocalFileSystem.getInstance().findFileByIoFile(tld))));
    File jstl = f.file("web/b.jsp", "<p>\n<a href=\"/x/y.jsp\">y</a>");
    ProblemDescriptor problem = inspect(f, jstl).get(0);
    // With the core library present, the wrapping fix is offered first, so getFixes()[0] below
    // applies it.
    assertEquals(List.of("Wrap in <url> tag", "Add dynamic prefix"), fixes(problem));
    problem.getFixes()[0].applyFix(f.project, problem);
    assertEquals("<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %>\n<p>\n<a href=\"<c:url value='/x/y.jsp'/>\">y</a>",
                 Files.readString(jstl.toPath()), "the value wrapped in <c:url>, with the library's taglib directive added");
  }
}
