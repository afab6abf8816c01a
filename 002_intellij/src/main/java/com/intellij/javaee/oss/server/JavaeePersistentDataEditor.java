package com.intellij.javaee.oss.server;

import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits the home folder of a server installation and shows its version. Each change of the home asks the version contribution for
 * the version (by default the integration reads it from the home), then calls {@link #onHomeChanged()}. Subclasses put their own
 * settings into {@link #getCustomPanelPlaceHolder()}.
 */
public class JavaeePersistentDataEditor<T extends JavaeePersistentData> extends ApplicationServerPersistentDataEditor<T> {
  private final JavaeeIntegration myIntegration;
  private final JTextField myHomeField = new JTextField(30);
  private final JPanel myCustomPanelPlaceHolder = new JPanel(new BorderLayout());
  private final JPanel myMainPanel = new JPanel(new GridBagLayout());
  private final VersionContribution myVersionContribution;
  private String myVersion;

  public JavaeePersistentDataEditor(JavaeeIntegration integration) {
    myIntegration = integration;
    myVersionContribution = createVersionContribution();
    JLabel homeLabel = new JLabel(J2EEBundle.message("label.javaee.server.home").replace("&", ""));
    homeLabel.setLabelFor(myHomeField);
    addRow(myMainPanel, 0, homeLabel, myHomeField);
    addRow(myMainPanel, 1, new JLabel(J2EEBundle.message("label.javaee.server.version")), myVersionContribution.createVersionComponent());
    myMainPanel.add(myCustomPanelPlaceHolder, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
                                                                     GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    myHomeField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        homeChanged();
      }

      public void removeUpdate(DocumentEvent e) {
        homeChanged();
      }

      public void changedUpdate(DocumentEvent e) {
        homeChanged();
      }
    });
  }

  /**
   * Adds a row of a settings form in a {@link GridBagLayout}: the label, and beside it the field, which takes the width left.
   */
  public static void addRow(JPanel panel, int row, JComponent label, JComponent field) {
    panel.add(label, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(0, 0, 4, 8), 0, 0));
    panel.add(field, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 4, 0), 0, 0));
  }

  private void homeChanged() {
    myVersionContribution.updateVersion(this);
    onHomeChanged();
    fireEditorStateChanged();
  }

  /**
   * Called after each change of the home, once the version contribution was asked for the version.
   */
  protected void onHomeChanged() {
  }

  public String getHome() {
    return myHomeField.getText().trim();
  }

  /**
   * @return the version of the selected home; null when none is known
   */
  @Nullable
  public String getVersion() {
    return myVersion;
  }

  protected void setVersion(@Nullable String version) {
    myVersion = StringUtil.isEmpty(version) ? null : version;
  }

  public boolean isValidHomeSelected() {
    return myVersion != null;
  }

  public JPanel getCustomPanelPlaceHolder() {
    return myCustomPanelPlaceHolder;
  }

  /**
   * The settings as the editor shows them now, in a new instance.
   */
  @SuppressWarnings("unchecked")
  public ApplicationServerPersistentData getSnapshot() throws ConfigurationException {
    JavaeePersistentData result = myIntegration.createPersistentData();
    applyEditorTo((T)result);
    return result;
  }

  /**
   * Shows the version and finds it for the selected home; by default a label with the version the integration reads from the home.
   */
  protected VersionContribution createVersionContribution() {
    return new VersionContribution() {
      private final JLabel myLabel = new JLabel();

      public JComponent createVersionComponent() {
        return myLabel;
      }

      public void updateVersion(@NotNull Disposable disposable) {
        String version;
        try {
          version = myIntegration.getServerVersion(getHome());
        }
        catch (Exception e) {
          version = null;
        }
        myLabel.setText(StringUtil.notNullize(version));
        setVersion(version);
      }
    };
  }

  protected void resetEditorFrom(@NotNull T settings) {
    myHomeField.setText(settings.HOME);
  }

  protected void applyEditorTo(@NotNull T settings) {
    settings.HOME = getHome();
    settings.VERSION = StringUtil.notNullize(getVersion());
  }

  @NotNull
  protected JComponent createEditor() {
    return myMainPanel;
  }

  protected interface VersionContribution {
    JComponent createVersionComponent();

    /**
     * Finds the version of the selected home and passes it to the editor's {@code setVersion}; work it leaves running ends with
     * the disposable.
     */
    void updateVersion(@NotNull Disposable disposable);
  }
}
