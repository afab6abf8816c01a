// Stand-in for the IDE host: balloon messages of a cloud, kept as "<TYPE>: <text>" lines and logged.
package com.intellij.remoteServer.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.MessageType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudNotifier {
  private static final Logger LOG = Logger.getInstance(CloudNotifier.class);
  private static final List<String> ourMessages = new CopyOnWriteArrayList<>();

  private final String myNotificationDisplayId;

  public CloudNotifier(String notificationDisplayId) {
    myNotificationDisplayId = notificationDisplayId;
  }

  public void showMessage(String message, MessageType messageType) {
    ourMessages.add(messageType + ": " + message);
    LOG.info(myNotificationDisplayId + ": " + message);
  }

  public static List<String> getMessages() {
    return ourMessages;
  }
}
