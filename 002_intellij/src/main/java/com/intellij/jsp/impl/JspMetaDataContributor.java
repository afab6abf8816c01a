package com.intellij.jsp.impl;

import com.intellij.psi.meta.MetaDataContributor;
import com.intellij.psi.meta.MetaDataRegistrar;

/**
 * Makes the descriptor of a tag library descriptor document (root tag {@code <taglib>}) a {@link TldDescriptorImpl}.
 */
public class JspMetaDataContributor implements MetaDataContributor {
  @Override
  public void contributeMetaData(MetaDataRegistrar registrar) {
    registrar.registerMetaData("taglib", TldDescriptorImpl.class);
  }
}
