/*
 * Reads JBoss 7 port numbers from the standalone server XML of a local model. Each factory
 * constant supplies a cache key and the XPath expressions for one kind of port. The static getters
 * pass a factory and a fallback value to the inherited get, and the JBoss7PortConfig built by the
 * factory tries its expressions in order in getPort. A value written as ${name:default} is
 * resolved through the matching VM argument. Every port except the offset itself then has the
 * socket-binding port offset added.
 */
package com.intellij.javaee.oss.jboss.config;

import com.intellij.javaee.oss.jboss.server.JBossLocalModel;
import com.intellij.javaee.oss.server.JavaeePortConfig;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.oss.util.CachedConfig;
import com.intellij.javaee.oss.util.ConfigFileWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JBoss7PortConfig extends JavaeePortConfig {

  @NonNls
  private static final String CONFIG_FILE_DIR = "standalone/configuration";

  @NonNls
  private static final String DEFAULT_CONFIG_FILE = "standalone.xml";

  @NonNls
  private static final String CONFIG_FILE_VM_ARG = "jboss.server.default.config";

  @NonNls
  private static final String CONFIG_DIR_VM_ARG = "jboss.server.config.dir";

  /**
   * Matches a property expression such as ${jboss.http.port:8080}: group 1 is the property name
   * and group 2 the default digits, while a plain 8080 does not match.
   */
  private final static Pattern PORT_PATTERN =
    Pattern.compile(Pattern.quote("${") + "(.+)" + Pattern.quote(":") + "(\\d+)" + Pattern.quote("}"));


  private interface PortXPathProvider {
    String[] getXPath();
  }

  private static abstract class JBoss7PortFactoryBase implements Factory<JBossLocalModel>, PortXPathProvider {
    private final String myPortKindKey;

    protected JBoss7PortFactoryBase(String portKindKey) {
      myPortKindKey = portKindKey;
    }

    @NotNull
    public CachedConfig.Key createKey(final JBossLocalModel data) {
      // The key holds the home, the port kind and the whole VM argument string, so changing any VM
      // option, such as the config file or a port property, gives a different key.
      return new CachedConfig.Key(new String[]{data.getHome(), myPortKindKey, "VM:" + data.getVmArguments()});
    }

    @NotNull
    public JavaeePortConfig createConfig(final JBossLocalModel data) {
      return new JBoss7PortConfig(data.getHome(), this);
    }

    protected static String getSocketBindingXPath(final String name) {
      // Selects the port attribute of the named socket-binding; the ns prefix is bound to the root
      // element's namespace when the expression is evaluated.
      return "/ns:server/ns:socket-binding-group/ns:socket-binding[@name='" + name + "']/@port";
    }

  }

  private final static JBoss7PortFactoryBase NATIVE_MANAGEMENT_FACTORY = new JBoss7PortFactoryBase("Management") {
    public String[] getXPath() {
      // The native-interface port attribute is tried first, then the management-native socket
      // binding.
      return new String[]{"/ns:server/ns:management/ns:management-interfaces/ns:native-interface[@interface='management']/@port",
                          getSocketBindingXPath("management-native")};
    }
  };

  private final static JBoss7PortFactoryBase HTTP_MANAGEMENT_FACTORY = new JBoss7PortFactoryBase("HttpManagement") {
    public String[] getXPath() {
      return new String[]{getSocketBindingXPath("management-http")};
    }
  };

  private final static JBoss7PortFactoryBase HTTP_FACTORY = new JBoss7PortFactoryBase("HTTP") {
    public String[] getXPath() {
      return new String[]{getSocketBindingXPath("http")};
    }
  };

  private final static JBoss7PortFactoryBase OFFSET_FACTORY = new JBoss7PortFactoryBase("offset") {
    public String[] getXPath() {
      return new String[]{"/ns:server/ns:socket-binding-group/@port-offset"};
    }
  };

  private final JBoss7PortFactoryBase myFactory;
  private final String myHome;
  /**
   * Property name from the last ${...} value that matched; getPort resets it, and
   * getOffsetVmArgumentName reads it from the offset config.
   */
  private String myVmArgName;

  public static int getNativeManagement(final JBossLocalModel model) {
    return get(NATIVE_MANAGEMENT_FACTORY, model, Integer.MAX_VALUE);
  }

  public static int getHttpManagement(final JBossLocalModel model) {
    return get(HTTP_MANAGEMENT_FACTORY, model, Integer.MAX_VALUE);
  }

  public static int getHttp(final JBossLocalModel model) {
    return get(HTTP_FACTORY, model, model.getDefaultPort());
  }

  private static int getOffset(final JBossLocalModel model) {
    return get(OFFSET_FACTORY, model, 0);
  }

  public static String getOffsetVmArgumentName(final JBossLocalModel model) {
    // Returns null when get yields no config.
    final JBoss7PortConfig config = (JBoss7PortConfig)get(OFFSET_FACTORY, model);
    return config == null ? null : config.myVmArgName;
  }

  public JBoss7PortConfig(final String home, final JBoss7PortFactoryBase factory) {
    myFactory = factory;
    myHome = home;
  }

  protected int getPort(final JavaeeServerModel model) {
    myVmArgName = null;
    Integer result = new ConfigFileWrapper<Integer>() {
      protected Integer doGet(final Element rootElement) throws JDOMException {
        // Expressions are tried in order, and the first non-empty value ends the search.
        for (String xPathText : myFactory.getXPath()) {
          final XPath xPath = XPath.newInstance(xPathText);
          xPath.addNamespace("ns", rootElement.getNamespaceURI());
          String port = xPath.valueOf(rootElement.getDocument());

          if (!StringUtil.isEmpty(port)) {
            Matcher matcher = PORT_PATTERN.matcher(port);
            if (matcher.matches()) {
              port = matcher.group(2);
              myVmArgName = matcher.group(1);

              // A set VM argument overrides the file default: with ${jboss.http.port:8080} and
              // jboss.http.port=9090, the result is 9090 before the offset is added.
              final Integer vmArg = safeParseInt(model.getVmArgument(myVmArgName));
              if (vmArg != null) {
                return vmArg;
              }
            }

            return safeParseInt(port);
          }
        }

        return null;
      }
    }.get(getConfigFile(model));

    // A null from the lookup becomes Integer.MAX_VALUE.
    if (result == null) {
      return Integer.MAX_VALUE;
    }

    // The offset config skips this step; for the others, e.g. http 8080 with port-offset 100, the
    // result is 8180.
    if (myFactory != OFFSET_FACTORY) {
      result += getOffset((JBossLocalModel)model);
    }

    return result;
  }

  private File getConfigDir(final JavaeeServerModel model) {
    // When jboss.server.config.dir is set it replaces standalone/configuration, and a relative
    // value is resolved against the server home.
    String vmArg = model.getVmArgument(CONFIG_DIR_VM_ARG);
    if (vmArg == null) {
      return new File(myHome, FileUtil.toSystemDependentName(CONFIG_FILE_DIR));
    }
    return FileUtil.isAbsolute(vmArg) ? new File(vmArg) : new File(myHome, vmArg);
  }

  private File getConfigFile(final JavaeeServerModel model) {
    String vmArg = model.getVmArgument(CONFIG_FILE_VM_ARG);
    // jboss.server.default.config names the file inside that directory; without it the file is
    // standalone.xml.
    return new File(getConfigDir(model), vmArg != null ? vmArg : DEFAULT_CONFIG_FILE);
  }

  @Override
  protected long getStamp(final JavaeeServerModel model) {
    // The stamp is taken from the same resolved file that getPort reads.
    return getStamp(getConfigFile(model));
  }
}
