/*
 * Edits WebLogic server settings, adding a version combo box and a note that versions before 9.0
 * are not supported. Versions are detected in a background read action from a snapshot of the
 * settings, then the combo is refilled on the UI thread. While it is refilled, myInVersionDetect
 * mutes the combo's item listener, so the listener reports only the user's own picks to the outer
 * setVersion. applyEditorTo writes the selected version's name into VERSION.
 */
package com.intellij.javaee.weblogic.applicationServer;

import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.oss.server.JavaeePersistentDataEditor;
import com.intellij.javaee.weblogic.WeblogicBundle;
import com.intellij.javaee.weblogic.appServerIntegration.WeblogicIntegration;
import com.intellij.javaee.weblogic.beaInstallation.WeblogicVersion;
import com.intellij.javaee.weblogic.beaInstallation.WeblogicVersionConfig;
import com.intellij.javaee.weblogic.beaInstallation.WeblogicVersionList;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.JBUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WeblogicApplicationServerPersistentDataEditor extends JavaeePersistentDataEditor<WeblogicPersistentData> {
  private static final Logger LOG = Logger.getInstance(WeblogicApplicationServerPersistentDataEditor.class);
  /**
   * Holds WeblogicVersion items and is assigned in createVersionComponent.
   */
  private JComboBox myCbVersion;
  /**
   * True only while setVersion(WeblogicVersionList) refills the combo, so the add, remove and
   * select events it fires are ignored by the listener.
   */
  private boolean myInVersionDetect = false;

  public WeblogicApplicationServerPersistentDataEditor() {
    super(WeblogicIntegration.getInstance());

    getCustomPanelPlaceHolder().add(createCustomPanel());
  }

  protected void resetEditorFrom(final @NotNull WeblogicPersistentData settings) {
    super.resetEditorFrom(settings);
    final WeblogicVersion chosen = WeblogicVersionConfig.getChosenVersion(settings);
    // Until detection refills the combo, it holds the chosen version, so the refill keeps it selected.
    if (chosen != null && ((javax.swing.DefaultComboBoxModel<?>)myCbVersion.getModel()).getIndexOf(chosen) < 0) myCbVersion.addItem(chosen);
    // The listener is not muted here, so a change of selection also passes the version's name to
    // the outer setVersion.
    myCbVersion.setSelectedItem(chosen);
  }

  protected void applyEditorTo(final @NotNull WeblogicPersistentData settings) {
    super.applyEditorTo(settings);
    // When no version is set, notNullize stores an empty string rather than null.
    settings.VERSION = StringUtil.notNullize(getVersion());
  }

  private static JPanel createCustomPanel() {
    JPanel customPanel = new JPanel(new GridBagLayout());
    customPanel.add(
      new JLabel(WeblogicBundle.message("label.text.please.note.that.weblogic.versions.prior.to.9.0.are.not.supported")),
      new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0f, 1.0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                             JBUI.emptyInsets(), 0, 0)
    );
    return customPanel;
  }

  @Override
  protected VersionContribution createVersionContribution() {
    return new VersionContribution() {
      @Override
      public JComponent createVersionComponent() {
        myCbVersion = new JComboBox();
        // The prototype fixes the combo's width, whatever versions it later holds.
        myCbVersion.setPrototypeDisplayValue("##########################");
        myCbVersion.addItemListener(new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent e) {
            if (myInVersionDetect) {
              return;
            }
            WeblogicVersion version = (WeblogicVersion)myCbVersion.getSelectedItem();
            // The qualified this calls the editor's setVersion(String), not the inner
            // setVersion(WeblogicVersionList).
            WeblogicApplicationServerPersistentDataEditor.this.setVersion(version == null ? null : version.getName());
          }
        });
        return myCbVersion;
      }

      @Override
      public void updateVersion(@NotNull Disposable disposable) {
        // detectVersion runs off the UI thread under a read action, and its result is applied on
        // the UI thread in the combo's modality. It is tied to the disposable, so a pending run is
        // dropped once that is disposed. Coalescing by the same disposable lets a newer request
        // replace one still queued.
        ReadAction
          .nonBlocking(this::detectVersion)
          .finishOnUiThread(ModalityState.stateForComponent(myCbVersion), this::setVersion)
          .expireWith(disposable)
          .coalesceBy(disposable)
          .submit(AppExecutorUtil.getAppExecutorService());
      }

      private void setVersion(@Nullable WeblogicVersionList versionList) {
        myInVersionDetect = true;
        try {
          Object oldItem = myCbVersion.getSelectedItem();
          // Removing and re-adding items fires item events, which the flag set above makes the
          // listener ignore.
          myCbVersion.removeAllItems();

          WeblogicVersion versionToSelect = null;
          if (versionList != null) {
            for (WeblogicVersion version : versionList.getVersions()) {
              myCbVersion.addItem(version);
              // The first version is the default, and it is replaced by one equal to the old
              // selection. For example, with versions A, B, C and B selected before, A is chosen
              // first, then B, and C does not match, so B stays; if the old item is absent, A is
              // kept.
              if (versionToSelect == null || version.equals(oldItem)) {
                versionToSelect = version;
              }
            }
          }
          myCbVersion.setSelectedItem(versionToSelect);
          // Because the listener is muted, the editor's version is updated directly here, to null
          // when the list is empty or missing.
          WeblogicApplicationServerPersistentDataEditor.this.setVersion(versionToSelect == null ? null : versionToSelect.getName());
        }
        finally {
          // Clearing the flag in finally keeps the listener working even if the refill throws.
          myInVersionDetect = false;
        }
      }

      @Nullable
      private WeblogicVersionList detectVersion() {
        try {
          // On a ConfigurationException the error is logged and null is returned, which empties
          // the combo and clears the version.
          return WeblogicVersionConfig.getVersionListSafe((JavaeePersistentData)getSnapshot());
        }
        catch (ConfigurationException e) {
          LOG.error(e);
          return null;
        }
      }
    };
  }

}
