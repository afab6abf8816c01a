// Stand-in for the IDE host: typing in a list selects the first item whose text starts with what was typed.
package com.intellij.ui;

import com.intellij.util.Function;

import javax.swing.JList;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class ListSpeedSearch {
  private final StringBuilder myPrefix = new StringBuilder();

  public ListSpeedSearch(JList list, Function<Object, String> toString) {
    list.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == KeyEvent.VK_ESCAPE) {
          myPrefix.setLength(0);
          return;
        }
        // The prefix only grows until Escape; the platform's speed search edits its query in a
        // popup and matches beyond prefixes.
        if (Character.isISOControl(c)) return;
        myPrefix.append(c);
        for (int i = 0; i < list.getModel().getSize(); i++) {
          String text = toString.fun(list.getModel().getElementAt(i));
          if (text != null && text.toLowerCase().startsWith(myPrefix.toString().toLowerCase())) {
            list.setSelectedIndex(i);
            list.ensureIndexIsVisible(i);
            return;
          }
        }
      }
    });
  }
}
