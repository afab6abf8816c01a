package com.intellij.javaee.weblogic.model.persistence;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.javaee.ejb.model.xml.converters.EnterpriseBeanResolvingConverter;
import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.psi.PsiManager;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * The weblogic-rdbms-bean element: the CMP mapping of the entity bean its ejb-name resolves to.
 */
public interface WeblogicRdbmsBean extends DomElement, CommonModelElement {
  @Convert(EnterpriseBeanResolvingConverter.Entity.class)
  GenericDomValue<EntityBean> getEjbName();

  /** data-source-name, the element of descriptors before 9.0 */
  GenericDomValue<String> getDataSourceName();

  /** data-source-jndi-name, the element of 9.x and later descriptors */
  GenericDomValue<String> getDataSourceJndiName();

  List<TableMap> getTableMaps();

  PsiManager getPsiManager();
}
