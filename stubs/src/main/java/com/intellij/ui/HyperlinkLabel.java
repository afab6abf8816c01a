// Stand-in for the IDE host: a label whose text is a link; clicking it tells the listeners.
package com.intellij.ui;

import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HyperlinkLabel extends JLabel {
  private final List<HyperlinkListener> myListeners = new CopyOnWriteArrayList<>();

  public void setHyperlinkText(String text) {
    setText(text);
  }

  public void addHyperlinkListener(HyperlinkListener listener) {
    myListeners.add(listener);
  }

  public void doClick() {
    HyperlinkEvent event = new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, null);
    for (HyperlinkListener listener : myListeners) listener.hyperlinkUpdate(event);
  }
}
