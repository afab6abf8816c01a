/*
 * Models a session bean with its session type, its init methods and its transaction management
 * type, which the SubTag annotation binds to the transaction-type tag.
 */
package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.enums.SessionType;
import com.intellij.javaee.model.enums.TransactionType;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;

import java.util.List;

/**
 * A {@code <session>} bean of ejb-jar.xml.
 */
public interface SessionBean extends EjbBase, com.intellij.javaee.model.common.ejb.SessionBean {
  @Override
  GenericDomValue<SessionType> getSessionType();

  @Override
  @SubTag("transaction-type")
  GenericDomValue<TransactionType> getTransactionManagementType();

  List<InitMethod> getInitMethods();
}
