package com.intellij.javaee.model.common.ejb;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * The enterprise beans of an EJB model, by kind, and its default interceptors.
 */
public interface EnterpriseBeanSet extends CommonModelElement {
  List<? extends SessionBean> getSessions();

  List<? extends EntityBean> getEntities();

  List<? extends MessageDrivenBean> getMessageDrivens();

  List<? extends GenericValue<PsiClass>> getDefaultInterceptors();
}
