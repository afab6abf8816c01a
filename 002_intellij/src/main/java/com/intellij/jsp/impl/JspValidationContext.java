/*
 * Holds what one page's validation shares: the root tag, which must be set before getPageData, and
 * an XML view of the page built on the first getPageData call. Later calls reuse the same bytes,
 * and each getInputStream opens a new stream over them. A standard-syntax page is rewritten by
 * toXmlSyntax, which splits its text with STANDARD_SYNTAX and passes the template text between
 * matches to appendTemplateText.
 */
package com.intellij.jsp.impl;

import com.intellij.lang.StdLanguages;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlTag;

import javax.servlet.jsp.tagext.PageData;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the validation of one page shares between its tag libraries: the page's root tag and its XML view (made once,
 * when a library's validator first asks for it).
 */
public class JspValidationContext {
  /**
   * The alternatives are a JSP comment, a directive (group 1 its name, group 2 its attributes up
   * to %>) and a scripting element (group 3 is =, ! or empty, group 4 its body). DOTALL lets each
   * one span lines.
   */
  private static final Pattern STANDARD_SYNTAX =
    Pattern.compile("<%--.*?--%>|<%@\\s*([\\w.-]+)((?:[^%]|%(?!>))*)%>|<%([=!]?)(.*?)%>", Pattern.DOTALL);
  private XmlTag myRootTag;
  private PageData myPageData;

  public void setRootTag(XmlTag rootTag) {
    myRootTag = rootTag;
  }

  public XmlTag getRootTag() {
    return myRootTag;
  }

  /** The page's XML view: a JSP document as it is written; a page in standard syntax with its directives and scripting
   * elements in their XML forms and its comments left out, under a {@code jsp:root} that declares its tag libraries. */
  public PageData getPageData() {
    if (myPageData == null) {
      PsiFile file = myRootTag.getContainingFile();
      byte[] view = (file.getLanguage() == StdLanguages.JSPX ? file.getText() : toXmlSyntax(file.getText())).getBytes(StandardCharsets.UTF_8);
      myPageData = new PageData() {
        @Override
        public InputStream getInputStream() {
          return new ByteArrayInputStream(view);
        }
      };
    }
    return myPageData;
  }

  private String toXmlSyntax(String text) {
    StringBuilder root = new StringBuilder("<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" version=\"2.0\"");
    JspFile page = BaseJspUtil.getJspFile(myRootTag);
    StringBuilder prefixes = new StringBuilder("jsp");
    // Each taglib directive becomes a namespace declaration on the root; a tagdir one gets a
    // urn:jsptagdir: URI. Its prefix, quoted, joins the alternation that matches custom actions.
    for (XmlTag taglib : page == null ? new XmlTag[0] : page.getDirectiveTags(JspDirectiveKind.TAGLIB, false)) {
      String uri = taglib.getAttributeValue("uri") != null ? taglib.getAttributeValue("uri") : "urn:jsptagdir:" + taglib.getAttributeValue("tagdir");
      root.append(" xmlns:").append(taglib.getAttributeValue("prefix")).append("=\"").append(uri).append('"');
      prefixes.append('|').append(Pattern.quote(String.valueOf(taglib.getAttributeValue("prefix"))));
    }
    root.append('>');
    // Matches a whole start or end tag of a known prefix, skipping > inside quoted values, so such
    // tags pass through unwrapped.
    Pattern actions = Pattern.compile("</?(?:" + prefixes + "):[\\w.-]+(?:[^>\"']|\"[^\"]*\"|'[^']*')*>");
    int last = 0;
    for (Matcher m = STANDARD_SYNTAX.matcher(text); m.find(); last = m.end()) {
      appendTemplateText(root, text.substring(last, m.start()), actions);
      // Comments match with no groups set and add nothing; taglib directives are dropped because
      // the root declares them. E.g. <%@ page import="x" %> becomes <jsp:directive.page
      // import="x"/>.
      if (m.group(1) != null && !m.group(1).equals("taglib")) {
        root.append("<jsp:directive.").append(m.group(1)).append(' ').append(m.group(2).trim()).append("/>");
      }
      else if (m.group(3) != null) {
        String name = m.group(3).equals("=") ? "expression" : m.group(3).equals("!") ? "declaration" : "scriptlet";
        root.append("<jsp:").append(name).append("><![CDATA[").append(m.group(4)).append("]]></jsp:").append(name).append('>');
      }
    }
    appendTemplateText(root, text.substring(last), actions);
    return root.append("</jsp:root>").toString();
  }

  private static void appendTemplateText(StringBuilder out, String text, Pattern actions) {
    int last = 0;
    for (Matcher m = actions.matcher(text); m.find(); last = m.end()) {
      appendText(out, text.substring(last, m.start()));
      out.append(m.group());
    }
    appendText(out, text.substring(last));
  }

  private static void appendText(StringBuilder out, String text) {
    if (!text.isEmpty()) {
      // A ]]> inside the text would end the section early, so it is split across two CDATA
      // sections.
      out.append("<jsp:text><![CDATA[").append(text.replace("]]>", "]]]]><![CDATA[>")).append("]]></jsp:text>");
    }
  }
}
