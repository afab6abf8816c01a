package com.intellij.javaee.oss.jboss.server;

import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.oss.jboss.JBossBundle;
import com.intellij.javaee.oss.jboss.config.JBoss7PortConfig;
import com.intellij.javaee.oss.jboss.config.JBossBindingConfig;
import com.intellij.javaee.oss.jboss.config.JBossBindingSet;
import com.intellij.javaee.oss.jboss.version.JBossVersion7Handler;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;

import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;

/**
 * A JBoss server installed on this machine. Its ports come from its configuration files: for AS 7 and later the HTTP and
 * management ports of standalone.xml (with the port offset), for AS 6 and older the default ports shifted by the offset of the
 * current binding set (named in the VM arguments, else by the server configuration).
 */
public class JBossLocalModel extends JBossServerModel {
  @NonNls private static final String DEFAULT_SERVER = "default";
  @NonNls private static final String SERVER_OPTION = "SERVER";
  @NonNls private static final String BINDING_SET_PROPERTY = "jboss.service.binding.set";
  private static final int HTTP_MANAGEMENT_PORT = 9990;
  private static final int JMX_PORT = 1090;

  /**
   * The server configuration (the folder under server/) of AS 6 and older.
   */
  public String SERVER = DEFAULT_SERVER;

  public SettingsEditor<CommonModel> getEditor() {
    return new JBossLocalEditor();
  }

  private boolean isVersion7() {
    return getVersionHandler() instanceof JBossVersion7Handler;
  }

  public int getLocalPort() {
    return isVersion7() ? JBoss7PortConfig.getHttp(this) : getDefaultPort() + getBindingOffset();
  }

  /**
   * The HTTP management port for AS 7 and later (9990 when standalone.xml names none), the JMX connector port for older ones.
   */
  protected int getServerPort() {
    if (isVersion7()) {
      int port = JBoss7PortConfig.getHttpManagement(this);
      return port == Integer.MAX_VALUE ? HTTP_MANAGEMENT_PORT : port;
    }
    return JMX_PORT + getBindingOffset();
  }

  /**
   * @return the port offset of the current binding set (the one the VM arguments name, else the configuration's); 0 when none
   * is named
   */
  private int getBindingOffset() {
    String current = getVmArgument(BINDING_SET_PROPERTY);
    if (current == null) current = JBossBindingConfig.getCurrentBindingSetName(this);
    List<JBossBindingSet> sets = JBossBindingConfig.getBindingSets(this);
    if (current != null && sets != null) {
      for (JBossBindingSet set : sets) {
        if (current.equals(set.getName())) return set.getPortOffset();
      }
    }
    return 0;
  }

  /**
   * WildFly (8 and later) needs a JRE of Java 7 or later.
   */
  public void checkConfiguration() throws RuntimeConfigurationException {
    super.checkConfiguration();
    if (isAtLeast8()) {
      checkHasJdk();
      checkJdkAtLeast7();
    }
  }

  protected String getJdkTooOldMessage() {
    return JBossBundle.getText("JBossLocalModel.error.jdk", getVersion());
  }

  public void readExternal(Element element) throws InvalidDataException {
    super.readExternal(element);
    for (Object child : element.getChildren("option")) {
      Element option = (Element)child;
      if (SERVER_OPTION.equals(option.getAttributeValue("name"))) {
        SERVER = option.getAttributeValue("value", DEFAULT_SERVER);
      }
    }
  }

  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    element.addContent(new Element("option").setAttribute("name", SERVER_OPTION).setAttribute("value", SERVER));
  }
}
