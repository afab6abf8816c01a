/*
 * Supplies the WebLogic RDBMS bean model element on top of the common DOM base, choosing which
 * data-source element counts for the EJB facet's WebLogic version.
 */
package com.intellij.javaee.weblogic.model.impl.persistence;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.ejb.EjbModuleUtil;
import com.intellij.javaee.weblogic.model.persistence.WeblogicRdbmsBean;
import com.intellij.javaee.weblogic.module.WeblogicEjbFacetUtil;
import com.intellij.psi.PsiManager;
import com.intellij.util.xml.GenericDomValue;

import org.jetbrains.annotations.NotNull;

public abstract class WeblogicRdbmsBeanImpl extends BaseImpl implements WeblogicRdbmsBean {
  @NotNull
  public GenericDomValue<String> getRightDataSourceName() {
    // The choice follows the EJB facet that owns this element: on 9.x the JNDI-name element is
    // used, on other versions the plain data-source-name element.
    final GenericDomValue<String> dataSource = WeblogicEjbFacetUtil.isVersion9x(EjbModuleUtil.getEjbFacet(this))
                                               ? getDataSourceJndiName() : getDataSourceName();
    return dataSource;
  }

  /**
   * Exposes the inherited PSI manager as a public method by delegating to the superclass.
   */
  public PsiManager getPsiManager() {
    return super.getPsiManager();
  }
}
