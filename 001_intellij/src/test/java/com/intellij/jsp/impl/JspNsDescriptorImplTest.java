/*
 * Tests the JSP namespace descriptor on two inputs. The first builds a tag file whose directives
 * break several declaration rules and collects, in call order, each problem the descriptor's
 * validate reports. The second turns an ordinary JSP page into its XML view and parses that view
 * as namespace-aware XML. Both tests build a one-module project under a fresh temporary folder and
 * get the file's PSI through the local file system.
 */
package com.intellij.jsp.impl;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.xml.util.XmlUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspNsDescriptorImplTest {
  @TempDir File dir;

  @Test
  void aTagFileIsValidatedForDuplicateAttributesVariablesTaglibPrefixesAndTheAttributesNamingVariables() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    f.module("web", "web");
    // Prefix d reuses the URI of the first c, and it is not expected among the messages, so the
    // same URI under two prefixes is allowed; the dynamic-attributes directive raises nothing
    // either.
    File tag = f.file("web/WEB-INF/tags/box.tag", "<%@ taglib prefix=\"c\" uri=\"http://example.com/a\" %><%@ taglib prefix=\"c\" uri=\"http://example.com/b\" %>" +
                                                  "<%@ tag dynamic-attributes=\"extras\" %><%@ attribute name=\"title\" %><%@ attribute name=\"title\" %>" +
                                                  "<%@ variable name-given=\"x\" %><%@ variable name-given=\"x\" %><%@ variable name-from-attribute=\"title\" alias=\"t\" %><%@ taglib prefix=\"d\" uri=\"http://example.com/a\" %>");
    JspFile jsp = (JspFile)PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(tag));
    XmlDocument document = jsp.getDocument();
    JspNsDescriptorImpl descriptor = (JspNsDescriptorImpl)document.getRootTag().getNSDescriptor(XmlUtil.JSP_URI, true);

    List<String> messages = new ArrayList<>();
    // Each message is written as the element's start offset, its text and the message. The second
    // c declaration starts at 51 (the first directive is 51 characters long), and its value sits
    // 19 characters further on at 70, so the later duplicate is the one reported.
    descriptor.validate(document, (element, message, type) -> messages.add(element.getTextRange().getStartOffset() + " " + element.getText() + ": " + message));
    // The prefix message comes last although its offset is lowest, so the list follows the
    // descriptor's order of checks, not text order.
    assertEquals(List.of("189 title: Duplicate declaration of 'title'", "253 x: Duplicate declaration of 'x'",
                         "292 title: The attribute that names a variable must be required", "70 c: Duplicate declaration of 'c'"), messages);
  }

  @Test
  void aPageInStandardSyntaxHasAWellFormedXmlView() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    f.module("web", "web");
    File page = f.file("web/a.jsp", "<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %><p>a & b<br></p><c:if test=\"${x}\">hi</c:if>");
    JspFile jsp = (JspFile)PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(page));
    // The parse itself checks that the view is well-formed. newNSInstance makes the parser
    // namespace-aware, so the c prefix must be declared in the view.
    Element view = DocumentBuilderFactory.newNSInstance().newDocumentBuilder().parse(JspNsDescriptorImpl.createXmlView(jsp).getInputStream()).getDocumentElement();
    // The bare ampersand and the unclosed br survive unchanged as the text of the view's first
    // child, so template text is carried as character data rather than as markup.
    assertEquals("<p>a & b<br></p>", view.getFirstChild().getTextContent());
    assertEquals("c:if", view.getLastChild().getNodeName());
  }
}
