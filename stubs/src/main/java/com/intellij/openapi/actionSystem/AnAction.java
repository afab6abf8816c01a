// Stand-in for the IDE host: an action of a menu or tool bar.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private ShortcutSet myShortcutSet = () -> new javax.swing.KeyStroke[0];
  private String myText;
  private javax.swing.Icon myIcon;

  public AnAction() {
  }

  public AnAction(String text, String description, javax.swing.Icon icon) {
    myText = text;
    myIcon = icon;
  }

  public String getTemplateText() {
    return myText;
  }

  public javax.swing.Icon getIcon() {
    return myIcon;
  }

  public abstract void actionPerformed(AnActionEvent e);

  /** Sets the presentation for the event's context. */
  public void update(AnActionEvent e) {
  }

  public ShortcutSet getShortcutSet() {
    return myShortcutSet;
  }

  public void setShortcutSet(ShortcutSet shortcutSet) {
    myShortcutSet = shortcutSet;
  }

  public void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component) {
    registerCustomShortcutSet(shortcutSet, component, () -> {});
  }

  /** Runs the action when a key stroke of the set is pressed in the component, until the disposable is disposed. */
  public void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component, com.intellij.openapi.Disposable parentDisposable) {
    Object key = this;
    for (javax.swing.KeyStroke keyStroke : shortcutSet.getKeyStrokes()) {
      component.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, key);
    }
    component.getActionMap().put(key, new javax.swing.AbstractAction() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        AnAction.this.actionPerformed(new AnActionEvent());
      }
    });
    com.intellij.openapi.util.Disposer.register(parentDisposable, () -> {
      for (javax.swing.KeyStroke keyStroke : shortcutSet.getKeyStrokes()) {
        component.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(keyStroke);
      }
      component.getActionMap().remove(key);
    });
  }
}
