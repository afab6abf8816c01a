/*
 * Models a message-driven bean; the common transaction management type is read from and written to
 * its transaction-type child tag, as the SubTag annotation maps it.
 */
package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.enums.TransactionType;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;

/**
 * A {@code <message-driven>} bean of ejb-jar.xml.
 */
public interface MessageDrivenBean extends EjbBase, com.intellij.javaee.model.common.ejb.MessageDrivenBean {
  @Override
  @SubTag("transaction-type")
  GenericDomValue<TransactionType> getTransactionManagementType();
}
