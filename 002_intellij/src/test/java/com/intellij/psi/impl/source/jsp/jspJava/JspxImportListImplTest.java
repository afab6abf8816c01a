/*
 * Wraps a JSP document in JspxImportListImpl and checks how the import attributes of its page
 * directives become import statements. Two directives carry imports, and one only sets
 * contentType. The static import lands in its own list. Deleting a statement rewrites its
 * directive in the file.
 */
package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiImportStatement;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspxImportListImplTest {
  @TempDir File dir;

  @Test
  void theImportsOfAJspDocumentsPageDirectivesAreItsImportStatements() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    File page = f.file("web/a.jspx", "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" version=\"2.0\"><jsp:directive.page import=\"java.util.List, java.io.*\"/>" +
                                     "<jsp:directive.page contentType=\"text/html\"/><jsp:directive.page import=\"static a.B.c,a.B\"/></jsp:root>");
    JspxImportListImpl list = new JspxImportListImpl(PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(page)));

    // Import lists are split on commas with or without a space. "static a.B.c,a.B" yields a.B as a
    // normal import.
    assertEquals(List.of("java.util.List", "java.io.*", "a.B"), Arrays.stream(list.getImportStatements()).map(PsiImportStatement::getQualifiedName).toList());
    assertEquals("static a.B.c", list.getImportStaticStatements()[0].getText());
    assertTrue(list.findOnDemandImportStatement("java.io").isOnDemand());
    // java.io is only imported on demand, so no single-class import matches it.
    assertNull(list.findSingleClassImportStatement("java.io"));

    // Index 1 is java.io.*. After deletion, the first directive's attribute keeps only
    // java.util.List.
    list.getImportStatements()[1].delete();
    assertEquals(List.of("java.util.List", "a.B"), Arrays.stream(list.getImportStatements()).map(PsiImportStatement::getQualifiedName).toList());
    assertTrue(java.nio.file.Files.readString(page.toPath()).contains("import=\"java.util.List\""));
  }
}
