// Stand-in for the IDE host: a kind of message on a message bus, heard by listeners of one interface.
package com.intellij.util.messages;

public class Topic<L> {
  private final Class<L> myListenerClass;

  public Topic(String displayName, Class<L> listenerClass) {
    myListenerClass = listenerClass;
  }

  public static <L> Topic<L> create(String displayName, Class<L> listenerClass) {
    return new Topic<>(displayName, listenerClass);
  }

  public Class<L> getListenerClass() {
    return myListenerClass;
  }
}
