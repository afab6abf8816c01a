package com.intellij.jsp.index;

import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the directives of a page in its text without building its PSI: {@code <%@ name attr="value" %>} in JSP syntax,
 * {@code <jsp:directive.name attr="value"/>} in XML syntax (JSPX, XHTML). Each is handed on as a tag with its name (the
 * directive's name, or the tag's name in XML syntax) and attributes, with its kind and start offset.
 */
public abstract class JspDirectiveProcessor {
  private static final Pattern JSP_DIRECTIVE = Pattern.compile("<%--.*?--%>|<%@\\s*([\\w.:-]+)(.*?)%>", Pattern.DOTALL);
  private static final Pattern XML_DIRECTIVE = Pattern.compile("<!--.*?-->|<(jsp:directive\\.([\\w-]+))(\\s[^>]*?)?/?>", Pattern.DOTALL);
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w.:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
  private final boolean myXmlSyntax;

  /** The PSI manager is not needed here: the directives' tags stand outside any file. */
  protected JspDirectiveProcessor(PsiManager psiManager, boolean xmlSyntax) {
    myXmlSyntax = xmlSyntax;
  }

  public abstract void processDirective(XmlTag directive, JspDirectiveKind directiveKind, int startOffset);

  public void processDirectives(CharSequence text) {
    Matcher matcher = (myXmlSyntax ? XML_DIRECTIVE : JSP_DIRECTIVE).matcher(text);
    while (matcher.find()) {
      if (matcher.group(1) == null) continue; // a comment
      String kindName = myXmlSyntax ? matcher.group(2) : matcher.group(1);
      Map<String, String> attributes = new LinkedHashMap<>();
      String attributeText = matcher.group(myXmlSyntax ? 3 : 2);
      if (attributeText != null) {
        for (Matcher attribute = ATTRIBUTE.matcher(attributeText); attribute.find(); ) {
          attributes.put(attribute.group(1), attribute.group(2) != null ? attribute.group(2) : attribute.group(3));
        }
      }
      JspDirectiveKind kind = null;
      for (JspDirectiveKind each : JspDirectiveKind.values()) {
        if (each.name().toLowerCase(Locale.ROOT).equals(kindName)) kind = each;
      }
      processDirective(new DirectiveTag(matcher.group(1), attributes), kind, matcher.start());
    }
  }

  private record DirectiveTag(String name, Map<String, String> attributes) implements XmlTag {
    @Override
    public String getName() {
      return name;
    }

    @Override
    public String getNamespace() {
      return "";
    }

    @Override
    public String getAttributeValue(String name) {
      return attributes.get(name);
    }

    @Override
    public XmlAttribute[] getAttributes() {
      return attributes.entrySet().stream().map(e -> new XmlAttribute() {
        @Override
        public String getName() {
          return e.getKey();
        }

        @Override
        public String getValue() {
          return e.getValue();
        }

        @Override
        public XmlAttributeValue getValueElement() {
          return e::getValue;
        }
      }).toArray(XmlAttribute[]::new);
    }
  }
}
