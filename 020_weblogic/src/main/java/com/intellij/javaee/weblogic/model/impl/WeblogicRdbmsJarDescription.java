package com.intellij.javaee.weblogic.model.impl;

import com.intellij.javaee.weblogic.model.impl.persistence.WeblogicRdbmsBeanImpl;
import com.intellij.javaee.weblogic.model.persistence.WeblogicRdbmsBean;
import com.intellij.javaee.weblogic.model.persistence.WeblogicRdbmsJar;
import com.intellij.util.xml.DomFileDescription;

/**
 * weblogic-cmp-rdbms-jar.xml, the CMP RDBMS descriptor of an EJB module; its rdbms beans are implemented by
 * {@link WeblogicRdbmsBeanImpl}.
 */
public class WeblogicRdbmsJarDescription extends DomFileDescription<WeblogicRdbmsJar> {
  public WeblogicRdbmsJarDescription() {
    super(WeblogicRdbmsJar.class, "weblogic-rdbms-jar");
  }

  @Override
  protected void initializeFileDescription() {
    registerImplementation(WeblogicRdbmsBean.class, WeblogicRdbmsBeanImpl.class);
  }
}
