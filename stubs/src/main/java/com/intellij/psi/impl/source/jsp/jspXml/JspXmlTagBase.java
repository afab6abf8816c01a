// Stand-in for the IDE host: a scripting element of a JSP page seen as a tag of its XML view.
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

public interface JspXmlTagBase extends XmlTag {
}
