// Stand-in for the IDE host: a connection to a message bus holding its subscriptions until it is disposed.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A class here, built only by MessageBus.connect; in the IDE host MessageBusConnection is an
 * interface.
 */
public class MessageBusConnection implements Disposable {
  private final Map<Topic<?>, List<Object>> myHandlers = new ConcurrentHashMap<>();
  private final Consumer<MessageBusConnection> myOnDispose;

  MessageBusConnection(Consumer<MessageBusConnection> onDispose) {
    myOnDispose = onDispose;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    myHandlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
  }

  List<Object> getHandlers(Topic<?> topic) {
    return myHandlers.getOrDefault(topic, new ArrayList<>());
  }

  @Override
  public void dispose() {
    myOnDispose.accept(this);
  }
}
