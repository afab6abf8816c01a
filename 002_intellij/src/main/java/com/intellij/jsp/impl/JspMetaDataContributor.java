package com.intellij.jsp.impl;

import com.intellij.psi.meta.MetaDataContributor;
import com.intellij.psi.meta.MetaDataRegistrar;
import com.intellij.xml.util.XmlUtil;

/**
 * Makes the descriptor of a tag library descriptor document (root tag {@code <taglib>}) a {@link TldDescriptorImpl}, and
 * that of the JSP namespace's schema a {@link JspNsDescriptorImpl}.
 */
public class JspMetaDataContributor implements MetaDataContributor {
  @Override
  public void contributeMetaData(MetaDataRegistrar registrar) {
    registrar.registerMetaData("taglib", TldDescriptorImpl.class);
    registrar.registerMetaData("schema", XmlUtil.JSP_URI, JspNsDescriptorImpl.class);
  }
}
