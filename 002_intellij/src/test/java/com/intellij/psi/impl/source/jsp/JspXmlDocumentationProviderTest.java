package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.util.documentation.XHtmlDocumentationProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class JspXmlDocumentationProviderTest {
  @TempDir File dir;

  @Test
  void customTagsAndTheirAttributesAreDocumentedFromTheirTld() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    f.module("web", "web");
    f.file("web/WEB-INF/my.tld", "<taglib><tlib-version>1.0</tlib-version><uri>http://example.com/my</uri><tag><name>greet</name>" +
                                 "<description>Greets a person</description><example>&lt;my:greet who='x'/&gt;</example>" +
                                 "<attribute><name>who</name><required>true</required><description>Whom</description></attribute>" +
                                 "<attribute><name>bare</name></attribute></tag></taglib>");
    String text = "<%@ taglib prefix=\"my\" uri=\"http://example.com/my\" %><my:greet who=\"you\" bare=\"1\"/>";
    File page = f.file("web/a.jsp", text);
    var file = PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(page));
    XHtmlDocumentationProvider provider = ExtensionPointName.<XHtmlDocumentationProvider>create("com.intellij.lang.documentationProvider")
      .findExtension(JspXmlDocumentationProvider.class);
    XmlTag tag = PsiTreeUtil.getParentOfType(file.findElementAt(text.indexOf("my:greet")), XmlTag.class, false);
    XmlTag declaration = (XmlTag)tag.getDescriptor().getDeclaration();

    assertEquals("Custom tag: <b>greet</b><br>Description: Greets a person<br>Example of use: &lt;my:greet who='x'/&gt;",
                 provider.generateDoc(declaration, tag));
    XmlAttribute who = tag.getAttribute("who", "");
    assertEquals("Custom attribute: <b>who</b><br>Description: Whom<br>Required: true<br>", provider.generateDoc(declaration.findSubTags("attribute")[0], who));
    assertNull(provider.generateDoc(declaration.findSubTags("attribute")[1], tag.getAttribute("bare", "")), "no description, no properties");
  }
}
