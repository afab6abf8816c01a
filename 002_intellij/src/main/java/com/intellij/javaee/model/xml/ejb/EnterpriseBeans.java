package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.common.ejb.EnterpriseBeanSet;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;

import java.util.List;

/**
 * The {@code <enterprise-beans>} element: the session, entity and message-driven beans.
 */
public interface EnterpriseBeans extends JavaeeDomModelElement, EnterpriseBeanSet {
  List<SessionBean> getSessions();

  List<EntityBean> getEntities();

  List<MessageDrivenBean> getMessageDrivens();
}
