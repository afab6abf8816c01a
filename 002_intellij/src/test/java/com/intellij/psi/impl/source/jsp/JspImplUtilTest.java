/*
 * Checks which implicit variables a tag file and a plain page share with their code. The variables
 * helper collects them with JspImplUtil.addSharedImplicitVars, passing one file as both arguments.
 * A tag file gains pageContext, one variable per named attribute directive typed by its type
 * attribute, and a Map for its dynamic attributes. A plain JSP gets only pageContext.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspImplUtilTest {
  @TempDir File dir;

  private static List<JspImplicitVariable> variables(PackagingFixture f, File file) {
    JspFile jsp = (JspFile)PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(file));
    List<JspImplicitVariable> variables = new ArrayList<>();
    // The same file is passed twice, so the variables seen are the file's own.
    JspImplUtil.addSharedImplicitVars(jsp, jsp, variables);
    return variables;
  }

  @Test
  void aTagFileSeesPageContextItsAttributesAndItsDynamicAttributesMap() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    // The last attribute directive has no name and adds no variable, which is why five directives
    // plus pageContext and extras give six entries.
    File tag = f.file("web/WEB-INF/tags/box.tag", "<%@ tag dynamic-attributes=\"extras\" %><%@ attribute name=\"title\" %>" +
                                                  "<%@ attribute name=\"count\" type=\"java.lang.Integer\" %><%@ attribute name=\"rows\" type=\"java.util.List<String>\" %>" +
                                                  "<%@ attribute name=\"bean\" type=\"com.example.Bean\" %><%@ attribute type=\"int\" %>");
    List<JspImplicitVariable> variables = variables(f, tag);
    // An attribute without a type becomes java.lang.String, a generic type keeps its text, and the
    // dynamic-attributes map comes after every attribute.
    assertEquals(List.of("pageContext javax.servlet.jsp.PageContext", "title java.lang.String", "count java.lang.Integer",
                         "rows java.util.List<String>", "bean com.example.Bean", "extras java.util.Map<java.lang.String,java.lang.String>"),
                 variables.stream().map(v -> v.getName() + " " + v.getType().getCanonicalText()).toList());
    // Each variable's declaration is the directive tag that named it.
    assertEquals("title", ((XmlTag)variables.get(1).getDeclaration()).getAttributeValue("name"));
    // In a .jsp page an attribute directive declares nothing, and only pageContext remains.
    assertEquals(List.of("pageContext"), variables(f, f.file("web/a.jsp", "<%@ attribute name=\"x\" %>")).stream().map(JspImplicitVariable::getName).toList());

    // Attribute directive index 1 is the count directive, whose type attribute getTagData reads
    // back.
    XmlTag directive = ((JspFile)variables.get(1).getDeclaration().getContainingFile()).getDirectiveTags(com.intellij.psi.jsp.JspDirectiveKind.ATTRIBUTE, false)[1];
    assertEquals("java.lang.Integer", JspImplUtil.getTagData(directive).getAttributeString("type"));
  }
}
