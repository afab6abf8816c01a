/*
 * Holds the settings a WebLogic run configuration keeps for its server, a domain folder and a
 * port, persisted through the model's public fields. checkConfiguration validates the domain only
 * for local configurations, and only after setCommonModel has supplied the owning configuration;
 * the nested editor copies both values between its form and the model.
 */
package com.intellij.javaee.weblogic.runDebug.configuration;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.appServers.run.configuration.ServerModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.DefaultServerInstance;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.weblogic.WeblogicBundle;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.PortField;
import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import static com.intellij.javaee.oss.server.JavaeePersistentDataEditor.addRow;

/**
 * The server part of a WebLogic Instance run configuration: the domain a local configuration starts and the port of
 * its admin server. A remote configuration reaches the server at the run configuration's own host and port.
 */
public class WeblogicModel implements ServerModel {
  /**
   * Initial value of PORT, the value the editor's port field starts with, and what getDefaultPort
   * reports.
   */
  public static final int DEFAULT_PORT = 7001;
  @NonNls private static final String DOMAIN_CONFIG = "config/config.xml";

  /**
   * Stored together with PORT by DefaultJDOMExternalizer, which writes the public fields; the
   * empty default fails checkConfiguration for local runs.
   */
  public String DOMAIN_PATH = "";
  public int PORT = DEFAULT_PORT;
  /**
   * Not persisted; set by the owning configuration, and needed both for checkConfiguration to run
   * its checks and for createServerInstance.
   */
  private CommonModel myCommonModel;

  @Override
  public void setCommonModel(CommonModel commonModel) {
    myCommonModel = commonModel;
  }

  /**
   * A local configuration needs a domain folder, one holding config/config.xml.
   */
  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    // Without a common model, or for a remote configuration, the domain isn't checked at all.
    if (myCommonModel == null || !myCommonModel.isLocal()) return;
    if (StringUtil.isEmpty(DOMAIN_PATH)) {
      throw new RuntimeConfigurationError(WeblogicBundle.message("error.weblogic.domain.not.specified"));
    }
    // Only the file's existence is tested: DOMAIN_PATH "/domains/base" passes once
    // "/domains/base/config/config.xml" is a file, whatever it holds.
    if (!new File(DOMAIN_PATH, DOMAIN_CONFIG).isFile()) {
      throw new RuntimeConfigurationError(WeblogicBundle.message("error.weblogic.domain.invalid", DOMAIN_PATH));
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public SettingsEditor<CommonModel> getEditor() {
    return new Editor();
  }

  @Override
  public int getDefaultPort() {
    return DEFAULT_PORT;
  }

  @Override
  public int getLocalPort() {
    return PORT;
  }

  /**
   * The domain deploys the artifact outputs it is configured with; there is no agent to connect.
   */
  @Override
  public J2EEServerInstance createServerInstance() {
    // Built from the owning configuration that setCommonModel stored.
    return new DefaultServerInstance(myCommonModel);
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    DefaultJDOMExternalizer.readExternal(this, element);
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    DefaultJDOMExternalizer.writeExternal(this, element);
  }

  private static final class Editor extends SettingsEditor<CommonModel> {
    private final JTextField myDomainPath = new JTextField(30);
    private final PortField myPort = new PortField(DEFAULT_PORT);

    @Override
    protected void resetEditorFrom(CommonModel commonModel) {
      // Casts the configuration's server model to this class, so the editor serves only
      // configurations whose server model is a WeblogicModel.
      final WeblogicModel model = (WeblogicModel)commonModel.getServerModel();
      myDomainPath.setText(model.DOMAIN_PATH);
      myPort.setNumber(model.PORT);
    }

    @Override
    protected void applyEditorTo(CommonModel commonModel) {
      final WeblogicModel model = (WeblogicModel)commonModel.getServerModel();
      // Surrounding whitespace is dropped before storing, so checkConfiguration tests the trimmed
      // path.
      model.DOMAIN_PATH = myDomainPath.getText().trim();
      model.PORT = myPort.getNumber();
    }

    @NotNull
    @Override
    protected JComponent createEditor() {
      final JPanel panel = new JPanel(new GridBagLayout());
      // Two GridBagLayout rows: the domain path in row 0, the port in row 1.
      addRow(panel, 0, new JLabel(WeblogicBundle.message("label.weblogic.domain.path")), myDomainPath);
      addRow(panel, 1, new JLabel(WeblogicBundle.message("label.weblogic.port")), myPort);
      return panel;
    }
  }
}
