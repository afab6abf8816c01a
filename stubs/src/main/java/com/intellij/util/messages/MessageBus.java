// Stand-in for the IDE host: a project's message bus; a publisher hands each call to every connection subscribed to
// its topic, in the caller's thread.
package com.intellij.util.messages;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  private final List<MessageBusConnection> myConnections = new CopyOnWriteArrayList<>();

  public MessageBusConnection connect() {
    MessageBusConnection connection = new MessageBusConnection(myConnections::remove);
    myConnections.add(connection);
    return connection;
  }

  /** A connection disposed with the parent. */
  public MessageBusConnection connect(com.intellij.openapi.Disposable parentDisposable) {
    MessageBusConnection connection = connect();
    com.intellij.openapi.util.Disposer.register(parentDisposable, connection);
    return connection;
  }

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    return listenerClass.cast(Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (MessageBusConnection connection : myConnections) {
        for (Object handler : connection.getHandlers(topic)) method.invoke(handler, args);
      }
      return null;
    }));
  }
}
