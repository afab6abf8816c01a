/*
 * Builds a panel with a caption on top, the prefix and suffix as labels on the left and right, and
 * a raw-name text field between them. Subclasses supply the prefix and suffix from the project's
 * JavaeeCodeStyleSettings, a rule to correct the raw name, and a nameChanged callback. The full
 * name is prefix plus corrected raw name plus suffix, with the settings read afresh on each call.
 * The labels stay empty until resetPrefixSuffixAndUpdate or setFullNameAndUpdate runs.
 */
package com.intellij.javaee.module.view;

import com.intellij.javaee.JavaeeCodeStyleSettings;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;
import java.util.Collection;

/**
 * The name field of a new element: the project's code-style prefix and suffix around the name the user types.
 */
public abstract class PrefixNameSuffixPanel {
  private final Project myProject;
  private final JPanel myPanel = new JPanel(new BorderLayout());
  private final JLabel myPrefixLabel = new JLabel();
  private final JTextField myNameField = new JTextField();
  private final JLabel mySuffixLabel = new JLabel();

  protected PrefixNameSuffixPanel(String label, Project project) {
    myProject = project;
    // Strips '&' characters, so a mnemonic caption such as "&Name" shows as "Name".
    myPanel.add(new JLabel(label.replace("&", "")), BorderLayout.NORTH);
    myPanel.add(myPrefixLabel, BorderLayout.WEST);
    myPanel.add(myNameField, BorderLayout.CENTER);
    myPanel.add(mySuffixLabel, BorderLayout.EAST);
    // All three document events call nameChanged, so the setText in setFullNameAndUpdate triggers
    // it too.
    myNameField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        nameChanged();
      }

      public void removeUpdate(DocumentEvent e) {
        nameChanged();
      }

      public void changedUpdate(DocumentEvent e) {
        nameChanged();
      }
    });
  }

  protected abstract String correctRawName(String rawName);

  protected abstract Collection getExistingElements();

  protected abstract String getPrefix(JavaeeCodeStyleSettings styleSettings);

  protected abstract String getSuffix(JavaeeCodeStyleSettings styleSettings);

  public abstract void nameChanged();

  public abstract void codeStyleChanged();

  public JComponent getComponent() {
    return myPanel;
  }

  public JComponent getPreferredFocusedComponent() {
    return myNameField;
  }

  public String getPrefix() {
    return getPrefix(JavaeeCodeStyleSettings.getInstance(myProject));
  }

  public String getSuffix() {
    return getSuffix(JavaeeCodeStyleSettings.getInstance(myProject));
  }

  /** Shows the code style's prefix and suffix again. */
  public void resetPrefixSuffixAndUpdate() {
    myPrefixLabel.setText(getPrefix());
    mySuffixLabel.setText(getSuffix());
  }

  /** Shows the full name: the typed part without the prefix and suffix it has. */
  public void setFullNameAndUpdate(String fullName) {
    String name = fullName == null ? "" : fullName;
    // Each part is removed only when present. For example, with prefix "Foo" and suffix "Bean",
    // "FooCartBean" becomes "CartBean" and then "Cart". An empty prefix or suffix matches but
    // removes nothing.
    if (name.startsWith(getPrefix())) name = name.substring(getPrefix().length());
    if (name.endsWith(getSuffix())) name = name.substring(0, name.length() - getSuffix().length());
    resetPrefixSuffixAndUpdate();
    myNameField.setText(correctRawName(name));
  }

  public String getFullName() {
    return getPrefix() + correctRawName(myNameField.getText()) + getSuffix();
  }

  /** The typed name with what can't stand in a Java identifier left out. */
  public String getIdentifierCompatibleRawName() {
    StringBuilder result = new StringBuilder();
    for (char c : correctRawName(myNameField.getText()).toCharArray()) {
      // The first kept character must be able to start an identifier, and later ones must be
      // identifier parts. Characters that fail are dropped: "1a-b" skips '1', keeps 'a', skips '-'
      // and keeps 'b', giving "ab".
      if (result.length() == 0 ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c)) result.append(c);
    }
    return result.toString();
  }
}
