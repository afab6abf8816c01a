package com.intellij.javaee.weblogic.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.javaee.ejb.model.xml.converters.EnterpriseBeanResolvingConverter;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * The weblogic-enterprise-bean element: WebLogic settings of the bean its ejb-name resolves to.
 */
public interface WeblogicEnterpriseBean extends DomElement, CommonModelElement {
  @Convert(EnterpriseBeanResolvingConverter.class)
  GenericDomValue<EnterpriseBean> getEjbName();
}
