/*
 * Edits a browser profile name kept as user data on a file. The field shows the stored name,
 * isModified compares the two, and apply stores the field's text.
 */
package com.intellij.jsp.impl.browserprofile;

import com.intellij.openapi.editor.HectorComponentPanel;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

/**
 * The browser profile a page is written for, chosen in its file's highlighting settings and kept with the file.
 */
public class BrowserProfileForFile extends HectorComponentPanel {
  private static final Key<String> PROFILE = Key.create("BrowserProfileForFile.PROFILE");
  private final PsiFile myFile;
  private final JTextField myProfile = new JTextField();

  public BrowserProfileForFile(PsiFile file) {
    // The original file is used, so the profile is stored there even when the panel is given a
    // copy of the file.
    myFile = file.getOriginalFile();
  }

  @Override
  public JComponent createComponent() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel("Browser profile:"), BorderLayout.WEST);
    panel.add(myProfile, BorderLayout.CENTER);
    return panel;
  }

  @Override
  public boolean isModified() {
    return !myProfile.getText().equals(getProfile());
  }

  @Override
  public void apply() {
    myFile.putUserData(PROFILE, myProfile.getText());
  }

  @Override
  public void reset() {
    myProfile.setText(getProfile());
  }

  private String getProfile() {
    String profile = myFile.getUserData(PROFILE);
    // An unset profile reads as empty, so an empty field over an unset profile is not a change.
    return profile == null ? "" : profile;
  }
}
