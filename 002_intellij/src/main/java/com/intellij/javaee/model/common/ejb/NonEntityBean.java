package com.intellij.javaee.model.common.ejb;

import com.intellij.javaee.model.enums.TransactionType;
import com.intellij.util.xml.GenericValue;

/**
 * A session or message-driven bean: one that manages its transactions or leaves them to the container.
 */
public interface NonEntityBean extends EnterpriseBean {
  GenericValue<TransactionType> getTransactionManagementType();
}
