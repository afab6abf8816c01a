// Stand-in for the IDE host: counts the changes of the source model, and those outside code blocks (raised by whoever
// changes it); the topic told of changes of the source model.
package com.intellij.psi.util;

import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.util.messages.Topic;

public interface PsiModificationTracker extends com.intellij.openapi.util.ModificationTracker {
  SimpleModificationTracker MODIFICATION_COUNT = new SimpleModificationTracker();
  SimpleModificationTracker OUT_OF_CODE_BLOCK_MODIFICATION_COUNT = new SimpleModificationTracker();
  Topic<Listener> TOPIC = Topic.create("source model changes", Listener.class);

  interface Listener {
    void modificationCountChanged();
  }
}
