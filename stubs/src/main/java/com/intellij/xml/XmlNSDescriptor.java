// Stand-in for the IDE host: what a schema or tag library declares for a namespace.
package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;

public interface XmlNSDescriptor extends PsiMetaData {
  XmlElementDescriptor[] getRootElementsDescriptors(XmlDocument document);
}
