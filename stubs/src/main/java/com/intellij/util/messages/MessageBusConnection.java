// Stand-in for the IDE host: the subscriptions of one subscriber to a message bus, ended when it is disposed.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MessageBusConnection implements Disposable {
  private final MessageBus myBus;
  private final List<Object[]> mySubscriptions = new ArrayList<>();

  MessageBusConnection(MessageBus bus) {
    myBus = bus;
  }

  public synchronized <L> void subscribe(Topic<L> topic, L handler) {
    mySubscriptions.add(new Object[]{topic, handler});
  }

  synchronized List<Object> getListeners(Topic<?> topic) {
    List<Object> result = new ArrayList<>();
    for (Object[] subscription : mySubscriptions) {
      if (subscription[0] == topic) result.add(subscription[1]);
    }
    return result;
  }

  @Override
  public void dispose() {
    synchronized (myBus) {
      myBus.myConnections.remove(this);
    }
  }
}
