package com.intellij.javaee.oss.server;

import com.intellij.execution.process.ProcessHandler;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * The server model of an integration whose servers are installed in a home folder: the home and version come from the application
 * server's settings, the rest (JRE, VM arguments, management port and credentials) is kept by the model.
 */
public abstract class JavaeeServerModel implements ServerModel {
  @NonNls private static final String SYSTEM_PROPERTY_PREFIX = "-D";
  @NonNls private static final String OPTION = "option";
  @NonNls private static final String VM_ARGUMENTS_OPTION = "VM_ARGUMENTS";
  @NonNls private static final String SERVER_PORT_OPTION = "SERVER_PORT";
  @NonNls private static final String USERNAME_OPTION = "USERNAME";
  @NonNls private static final String PASSWORD_OPTION = "PASSWORD";
  @NonNls private static final String JRE_HOME_OPTION = "JRE_HOME";
  private static final int DEFAULT_PORT = 8080;

  private CommonModel myCommonModel;
  private Sdk myJre;
  private String myVmArguments = "";
  private int myServerPort;
  private String myUsername;
  private String myPassword;

  public void setCommonModel(CommonModel commonModel) {
    myCommonModel = commonModel;
  }

  public CommonModel getCommonModel() {
    return myCommonModel;
  }

  @Nullable
  protected ApplicationServerPersistentData getPersistentData() {
    ApplicationServer server = myCommonModel == null ? null : myCommonModel.getApplicationServer();
    return server == null ? null : server.getPersistentData();
  }

  /**
   * @return the server's home folder; "" when no server is chosen
   */
  public String getHome() {
    ApplicationServerPersistentData data = getPersistentData();
    return data instanceof JavaeePersistentData ? ((JavaeePersistentData)data).HOME : "";
  }

  public String getVersion() {
    ApplicationServerPersistentData data = getPersistentData();
    return data instanceof JavaeePersistentData ? ((JavaeePersistentData)data).VERSION : "";
  }

  protected File getPathUnderHome(String relativePath) {
    return new File(getHome(), FileUtil.toSystemDependentName(relativePath));
  }

  @Nullable
  public Sdk getJre() {
    return myJre;
  }

  public void setJre(@Nullable Sdk jre) {
    myJre = jre;
  }

  /**
   * @param home the home of the JRE the server runs on; none when empty
   */
  public void setJreHome(@Nullable String home) {
    setJre(StringUtil.isEmpty(home) ? null : JavaSdk.getInstance().createJdk(home, home, true));
  }

  public boolean isLocal() {
    return myCommonModel.isLocal();
  }

  public String getVmArguments() {
    return myVmArguments;
  }

  public void setVmArguments(String vmArguments) {
    myVmArguments = StringUtil.notNullize(vmArguments);
  }

  /**
   * @return the value of the system property the VM arguments set ({@code -Dname=value}; "" for {@code -Dname}); null when they set
   * none. The last setting wins.
   */
  @Nullable
  public String getVmArgument(String name) {
    String result = null;
    for (String argument : myVmArguments.trim().split("\\s+")) {
      if (!argument.startsWith(SYSTEM_PROPERTY_PREFIX)) continue;
      String property = argument.substring(SYSTEM_PROPERTY_PREFIX.length());
      int equals = property.indexOf('=');
      if (equals < 0 ? property.equals(name) : property.substring(0, equals).equals(name)) {
        result = equals < 0 ? "" : property.substring(equals + 1);
      }
    }
    return result;
  }

  /**
   * The HTTP port a server of this kind listens on unless its configuration says otherwise.
   */
  public int getDefaultPort() {
    return DEFAULT_PORT;
  }

  /**
   * The port the admin connects to.
   */
  protected int getServerPort() {
    return myServerPort;
  }

  public void setServerPort(int serverPort) {
    myServerPort = serverPort;
  }

  public String getUsername() {
    return myUsername == null ? getDefaultUsername() : myUsername;
  }

  public String getPassword() {
    return myPassword == null ? getDefaultPassword() : myPassword;
  }

  public void setUsername(String username) {
    myUsername = username;
  }

  public void setPassword(String password) {
    myPassword = password;
  }

  @NonNls
  protected String getDefaultUsername() {
    return "";
  }

  @NonNls
  protected String getDefaultPassword() {
    return "";
  }

  protected boolean isEmptyPasswordAllowed() {
    return true;
  }

  /**
   * The id of the server's log among the run configuration's logs; null when it has none.
   */
  @Nullable
  @NonNls
  protected String getLogFileId() {
    return null;
  }

  /**
   * The server's agent class path, to which subclasses add; empty here.
   */
  protected List<File> getLibraries() {
    return new ArrayList<File>();
  }

  protected abstract JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) throws Exception;

  /**
   * Called once the debugger is attached to the process of a run; the shared base has nothing to set up for it.
   */
  public void initProcessDebug(ProcessHandler processHandler) {
  }

  public J2EEServerInstance createServerInstance() throws ExecutionException {
    return new JavaeeServerInstance(myCommonModel);
  }

  /**
   * The home must be set and exist; a password must be set when the server allows no empty one.
   */
  public void checkConfiguration() throws RuntimeConfigurationException {
    String home = getHome();
    if (StringUtil.isEmpty(home)) {
      throw new RuntimeConfigurationError(J2EEBundle.message("error.javaee.server.home.not.specified"));
    }
    if (!new File(home).isDirectory()) {
      throw new RuntimeConfigurationError(J2EEBundle.message("error.javaee.server.home.not.found", home));
    }
    if (!isEmptyPasswordAllowed() && StringUtil.isEmpty(getPassword())) {
      throw new RuntimeConfigurationError(J2EEBundle.message("error.javaee.server.password.not.specified"));
    }
  }

  /**
   * Reads the VM arguments, server port, credentials and JRE home from {@code <option name=".." value=".."/>} children; a missing one keeps
   * its value.
   */
  public void readExternal(Element element) throws InvalidDataException {
    for (Object child : element.getChildren(OPTION)) {
      Element option = (Element)child;
      String value = option.getAttributeValue("value");
      String name = option.getAttributeValue("name");
      if (VM_ARGUMENTS_OPTION.equals(name)) {
        setVmArguments(value);
      }
      else if (SERVER_PORT_OPTION.equals(name)) {
        try {
          myServerPort = Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
          throw new InvalidDataException(SERVER_PORT_OPTION + ": " + value);
        }
      }
      else if (USERNAME_OPTION.equals(name)) {
        myUsername = value;
      }
      else if (PASSWORD_OPTION.equals(name)) {
        myPassword = value;
      }
      else if (JRE_HOME_OPTION.equals(name)) {
        setJreHome(value);
      }
    }
  }

  public void writeExternal(Element element) throws WriteExternalException {
    addOption(element, VM_ARGUMENTS_OPTION, myVmArguments);
    addOption(element, SERVER_PORT_OPTION, String.valueOf(myServerPort));
    addOption(element, USERNAME_OPTION, myUsername);
    addOption(element, PASSWORD_OPTION, myPassword);
    addOption(element, JRE_HOME_OPTION, myJre == null ? null : myJre.getHomePath());
  }

  private static void addOption(Element element, String name, @Nullable String value) {
    if (value != null) {
      element.addContent(new Element(OPTION).setAttribute("name", name).setAttribute("value", value));
    }
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
