// Stand-in for the IDE host: the contents of a tool window or layout.
package com.intellij.ui.content;

import com.intellij.openapi.util.Disposer;

import java.util.ArrayList;
import java.util.List;

public class ContentManager {
  private final List<Content> myContents = new ArrayList<>();

  public void addContent(Content content) {
    myContents.add(content);
  }

  public ContentFactory getFactory() {
    return new ContentFactory(this);
  }

  public List<Content> getContents() {
    return myContents;
  }

  public boolean removeContent(Content content, boolean dispose) {
    boolean removed = myContents.remove(content);
    if (removed && dispose) Disposer.dispose(content);
    return removed;
  }
}
