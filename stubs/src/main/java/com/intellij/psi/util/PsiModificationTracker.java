// Stand-in for the IDE host: the topic told when the source model changes.
package com.intellij.psi.util;

import com.intellij.util.messages.Topic;

public interface PsiModificationTracker {
  Topic<Listener> TOPIC = Topic.create("source model changes", Listener.class);

  interface Listener {
    void modificationCountChanged();
  }
}
