// Stand-in for the IDE host: a project's message bus; a message published on a topic reaches, at once, the listeners
// subscribed to it through connections not yet disposed.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MessageBus {
  private static final Map<Object, MessageBus> ourBuses = new WeakHashMap<>();
  final List<MessageBusConnection> myConnections = new ArrayList<>();

  public static synchronized MessageBus of(Object owner) {
    return ourBuses.computeIfAbsent(owner, o -> new MessageBus());
  }

  public synchronized MessageBusConnection connect(Disposable parentDisposable) {
    MessageBusConnection connection = new MessageBusConnection(this);
    myConnections.add(connection);
    Disposer.register(parentDisposable, connection);
    return connection;
  }

  public <L> L syncPublisher(Topic<L> topic) {
    return topic.getListenerClass().cast(Proxy.newProxyInstance(topic.getListenerClass().getClassLoader(), new Class[]{topic.getListenerClass()}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      List<MessageBusConnection> connections;
      synchronized (this) {
        connections = new ArrayList<>(myConnections);
      }
      for (MessageBusConnection connection : connections) {
        for (Object listener : connection.getListeners(topic)) {
          try {
            method.invoke(listener, args);
          }
          catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }
      }
      return null;
    }));
  }
}
