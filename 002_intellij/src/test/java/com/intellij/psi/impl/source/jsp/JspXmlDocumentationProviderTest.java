/*
 * Checks the documentation the JSP documentation provider generates for custom tags. The tag
 * helper writes a module with a my.tld holding the given declarations and a page using prefix my,
 * then returns the tag at the last my: in that page. The tests ask the provider found under the
 * documentation extension point for text on the TLD declaration, on its attributes, and on a tag
 * file's tag whose description comes from its tag directive.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.util.documentation.XHtmlDocumentationProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class JspXmlDocumentationProviderTest {
  @TempDir File dir;

  private static XHtmlDocumentationProvider provider() {
    // The provider is looked up by its class among the documentation providers and cast to the
    // XHTML provider type.
    return ExtensionPointName.<XHtmlDocumentationProvider>create("com.intellij.lang.documentationProvider").findExtension(JspXmlDocumentationProvider.class);
  }

  /** The tag of a page of a web module whose my.tld (prefix "my") declares the tags given; files are name, text pairs. */
  private XmlTag tag(String tldTags, String tag, String... files) throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    f.module("web", "web");
    // The TLD carries only tlib-version, uri and the given declarations.
    f.file("web/WEB-INF/my.tld", "<taglib><tlib-version>1.0</tlib-version><uri>http://example.com/my</uri>" + tldTags + "</taglib>");
    // Extra files come as name, text pairs below web/, like the pages of webModule.
    for (int i = 0; i < files.length; i += 2) f.file("web/" + files[i], files[i + 1]);
    String text = "<%@ taglib prefix=\"my\" uri=\"http://example.com/my\" %>" + tag;
    var file = PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(f.file("web/a.jsp", text)));
    // The search climbs from the token at the last my: to the custom tag. With strict false, an
    // element that is itself a tag would be returned as it is.
    return PsiTreeUtil.getParentOfType(file.findElementAt(text.lastIndexOf("my:")), XmlTag.class, false);
  }

  @Test
  void customTagsAndTheirAttributesAreDocumentedFromTheirTld() throws Exception {
    XmlTag tag = tag("<tag><name>greet</name><description>Greets a person</description><example>&lt;my:greet who='x'/&gt;</example>" +
                     "<attribute><name>who</name><required>true</required><description>Whom</description></attribute>" +
                     "<attribute><name>bare</name></attribute></tag>", "<my:greet who=\"you\" bare=\"1\"/>");
    // The descriptor's declaration is the tag element in the TLD, which is the element the
    // provider documents.
    XmlTag declaration = (XmlTag)tag.getDescriptor().getDeclaration();

    // Each present part follows a label and ends with a br, and the example keeps its escaping.
    // The tag text has no trailing br, while the attribute text below ends with one.
    assertEquals("Custom tag: <b>greet</b><br>Description: Greets a person<br>Example of use: &lt;my:greet who='x'/&gt;",
                 provider().generateDoc(declaration, tag));
    XmlAttribute who = tag.getAttribute("who", "");
    assertEquals("Custom attribute: <b>who</b><br>Description: Whom<br>Required: true<br>", provider().generateDoc(declaration.findSubTags("attribute")[0], who));
    // An attribute with neither a description nor a required flag gets no documentation at all.
    assertNull(provider().generateDoc(declaration.findSubTags("attribute")[1], tag.getAttribute("bare", "")), "no description, no properties");
  }

  @Test
  void aTagFilesTagIsDocumentedByItsTagDirectiveAndHasItsBodyContent() throws Exception {
    XmlTag tag = tag("<tag-file><name>box</name><path>/WEB-INF/tags/box.tag</path></tag-file>", "<my:box/>",
                     "WEB-INF/tags/box.tag", "<%@ tag body-content=\"empty\" display-name=\"box\" description=\"Draws a box\" %>");

    // body-content empty in the tag directive makes the descriptor report empty content, though
    // the TLD entry names only the path.
    assertEquals(XmlElementDescriptor.CONTENT_TYPE_EMPTY, tag.getDescriptor().getContentType());
    assertEquals("Custom tag: <b>box</b><br>Description: Draws a box", provider().generateDoc(tag.getDescriptor().getDeclaration(), tag));
  }
}
