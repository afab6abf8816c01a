package com.intellij.javaee.constants;

import org.jetbrains.annotations.NonNls;

public interface JavaeeExtensionsConstants {
  // Java Batch API Framework
  @NonNls String BATCH_APPLICATIONS_DECIDER    = "javax.batch.api.Decider";
  // Concurrency Utils Framework
  @NonNls String CONCURRENCY_UTILS_MANAGED_TASK = "javax.enterprise.concurrent.ManagedTask";
  // Connector Architecture Framework
  @NonNls String CONNECTOR_ARCHITECTURE_CONNECTOR_FACTORY_DEFINITION = "javax.resource.ConnectionFactoryDefinition";
  // JMS Framework
  @NonNls String JMS_MESSAGE                    = "javax.jms.Message";
  // JSON Processing framework
  @NonNls String JSON_PROCESSING_JSON           = "javax.json.Json";
  // Transaction Javaee framework
  @NonNls String TRANSACTION_JAVAEE_TRANSACTION = "javax.transaction.Transaction";
}
