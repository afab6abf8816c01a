// Stand-in for the IDE host: the root tag of a JSP page's XML view, which holds the whole page (see stubs.JspPsiFile).
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

public interface JspXmlRootTag extends XmlTag {
}
