/*
 * A pod of a service: its status text and a log streamed to a logging handler.
 */
package com.intellij.javaee.openshift.agent.cloud.os3;

import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;

public interface OS3Pod extends OS3Resource {
  String getStatus();

  void showLog(CloudAgentLoggingHandler loggingHandler);
}
