/*
 * Works out the HTTP port a local Jetty installation listens on, for callers that go through
 * getHttp. The port is read first from the ini files (the default ini file, then any *.ini under
 * start.d). Only when none of them sets jetty.port does it fall back to an XPath lookup in the
 * version's XML port configuration file. Integer.MAX_VALUE is the shared "not found" value passed
 * between these steps. Configs are made by a factory keyed on the Jetty home, and getStamp folds
 * together the stamps of every file read.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.server.JavaeePortConfig;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.oss.util.CachedConfig;
import com.intellij.javaee.oss.util.ConfigFileWrapper;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JettyPortConfig extends JavaeePortConfig {
  /**
   * The name of port property in configuration file
   */
  private static final @NonNls String PORT_PROPERTY = "jetty.port";
  /**
   * Factory handed to the inherited get lookup; it builds keys from the Jetty home only, so models
   * with the same home produce equal key inputs.
   */
  private static final Factory<JettyLocalModel> DEFAULT_FACTORY = new JettyFactory();

  private static class JettyFactory implements Factory<JettyLocalModel> {
    @NotNull
    @Override
    public CachedConfig.Key createKey(JettyLocalModel data) {
      return new CachedConfig.Key(data.getHome());
    }

    @NotNull
    @Override
    public JavaeePortConfig createConfig(JettyLocalModel data) {
      return new JettyPortConfig();
    }
  }

  public static int getHttp(JettyLocalModel model) {
    // Delegates to the inherited lookup, passing the model's default port along with the factory
    // and the model.
    return get(DEFAULT_FACTORY, model, model.getDefaultPort());
  }

  /**
   * Looks up the Jetty HTTP port parameter in the ini files.
   *
   * @return port from the ini files or {@code Integer.MAX_VALUE} if port parameter not found
   */
  private static int doGetIniPort(final JettyLocalModel data) {
    // Versions without an ini file skip scanning and report MAX_VALUE, which makes getPort fall
    // through to the XML file.
    return data.getVersionHandler().hasIniFile() ? new JettyIniPortScanner(data.getHome()).getPort() : Integer.MAX_VALUE;
  }

  private static int doGetConfigPort(final JettyLocalModel model) {
    final Integer port = new ConfigFileWrapper<Integer>() {
      protected Integer doGet(Element root) throws JDOMException {
        // Selects the default attribute of the jetty.port Property nested in the Set named port of
        // the Configure document.
        final XPath xPath = XPath.newInstance("/Configure/Call/Arg/New/Set[@name='port']/Property[@name='jetty.port']/@default");

        final String portString = xPath.valueOf(root.getDocument());
        return safeParseInt(portString);
      }
    }.get(getConfigFile(model));

    // A null from the wrapper is mapped to the same MAX_VALUE not-found value that the ini lookup
    // uses.
    return port != null ? port : Integer.MAX_VALUE;
  }

  private static File getConfigFile(JettyLocalModel model) {
    return new File(model.getHome(), model.getVersionHandler().getHttpPortConfigFilePath());
  }

  protected long getStamp(final JavaeeServerModel data) {
    // XORs the XML file's stamp with each ini file's stamp, so a change to any one of these files
    // normally changes the combined value.
    long stamp = getStamp(getConfigFile((JettyLocalModel)data));
    for (final File iniFile : new JettyIniPortScanner(data.getHome()).getIniFiles()) {
      stamp ^= getStamp(iniFile);
    }
    return stamp;
  }

  protected int getPort(JavaeeServerModel model) {
    final JettyLocalModel data = (JettyLocalModel)model;
    final int iniPort = doGetIniPort(data);
    // An ini setting takes precedence; the XML file is only parsed when no ini file yields a port.
    return iniPort == Integer.MAX_VALUE ? doGetConfigPort(data) : iniPort;
  }

  private static class JettyIniPortScanner {

    private static final @NonNls String INI_FOLDER_NAME = "start.d";
    private static final Pattern INI_FILES_PATTERN = Pattern.compile(".+\\.ini");

    private final String myHome;
    private final JettyIniPortProcessor myDefaultIniProcessor;


    public JettyIniPortScanner(String home) {
      myHome = home;
      myDefaultIniProcessor = new JettyIniPortProcessor(myHome);
    }

    public List<File> getIniFiles() {
      final List<File> result = new ArrayList<File>();
      result.add(myDefaultIniProcessor.getIniFile());

      final File dotFolder = new File(myHome, INI_FOLDER_NAME);
      if (dotFolder.exists()) {
        result.addAll(FileUtil.findFilesByMask(INI_FILES_PATTERN, dotFolder));
      }
      return result;
    }

    /**
     * Returns the first port found in list order, so the default ini file wins over files in
     * start.d. Each file gets a fresh processor because a processor keeps the last port it saw.
     */
    public Integer getPort() {
      for (final File iniFile : getIniFiles()) {
        final JettyIniPortProcessor iniPortProcessor = new JettyIniPortProcessor(iniFile);
        final Integer port = iniPortProcessor.getPort();
        if (port != Integer.MAX_VALUE) {
          return port;
        }
      }
      return myDefaultIniProcessor.getPort();
    }
  }

  private static class JettyIniPortProcessor extends JettyIniProcessor {
    private Integer myPort = Integer.MAX_VALUE;

    public JettyIniPortProcessor(final String home) {
      super(home);
    }

    public JettyIniPortProcessor(File iniFile) {
      super(iniFile);
    }

    public Integer getPort() {
      process();
      return myPort;
    }

    protected void processParameter(String paramName, String paramValue) {
      if (PORT_PROPERTY.equals(paramName)) {
        // Every matching parameter overwrites myPort, so the last jetty.port processed wins; a
        // non-numeric value throws NumberFormatException.
        myPort = Integer.parseInt(paramValue);
      }
    }
  }

}
