// Stand-in for the IDE host: a scriptlet ({@code <% ... %>}) of a JSP page (see stubs.JspPsiFile).
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTagChild;

public interface JspScriptlet extends XmlTagChild {
}
