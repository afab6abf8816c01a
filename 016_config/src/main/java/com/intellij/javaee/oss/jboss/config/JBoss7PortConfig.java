/*
 * Reads JBoss 7 port numbers from the server's XML configuration: native and HTTP management,
 * HTTP, and the socket-binding port offset. Each port has a standalone and a domain factory, and
 * JBossLocalModel.isDomain() picks between them. Each static factory names the file to read and a
 * list of XPath candidates, and builds both the cache key and a JBoss7PortConfig bound to itself
 * and that file. getPort parses the file and takes the first candidate with a non-empty value.
 * When the factory asks for it, getPort adds the port offset, which runs a second lookup through
 * an offset factory.
 */
package com.intellij.javaee.oss.jboss.config;

import com.intellij.javaee.oss.jboss.server.JBossLocalModel;
import com.intellij.javaee.oss.jboss.version.JBossVersion7Handler;
import com.intellij.javaee.oss.server.JavaeePortConfig;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.oss.util.CachedConfig;
import com.intellij.javaee.oss.util.ConfigFileWrapper;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;

import java.io.File;
import java.io.IOException;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JBoss7PortConfig extends JavaeePortConfig {
  /**
   * Standalone native management port: the attribute on the native interface is tried before the
   * management-native socket binding, and the port offset is added.
   */
  private static final JBoss7PortFactoryBase NATIVE_MANAGEMENT_FACTORY = new JBoss7ConfigFilePortFactory("Management", true) {
    public String[] getXPath(JBossLocalModel serverModel) {
      return new String[]{
        "/ns:server/ns:management/ns:management-interfaces/ns:native-interface[@interface='management']/@port",
        getSocketBindingXPath("management-native")
      };
    }
  };


  /**
   * The domain management factories read the host file and add no offset; the socket child element
   * form is tried before the attribute on the interface itself.
   */
  private static final JBoss7PortFactoryBase DOMAIN_NATIVE_MANAGEMENT_FACTORY = new JBoss7DomainHostFilePortFactory("domainManagement", false) {
    public String[] getXPath(JBossLocalModel serverModel) {
      return new String[]{
          "/ns:host/ns:management/ns:management-interfaces/ns:native-interface/ns:socket[@interface='management']/@port",
          "/ns:host/ns:management/ns:management-interfaces/ns:native-interface[@interface='management']/@port"
      };
    }
  };

  private static final JBoss7PortFactoryBase HTTP_MANAGEMENT_FACTORY = new JBoss7ConfigFilePortFactory("HttpManagement", true) {
    public String[] getXPath(JBossLocalModel serverModel) {
      return new String[]{
        getSocketBindingXPath("management-http")
      };
    }
  };

  private static final JBoss7PortFactoryBase DOMAIN_HTTP_MANAGEMENT_FACTORY = new JBoss7DomainHostFilePortFactory("domainHttpManagement", false) {
    public String[] getXPath(JBossLocalModel serverModel) {
      return new String[]{
          "/ns:host/ns:management/ns:management-interfaces/ns:http-interface/ns:socket[@interface='management']/@port",
          "/ns:host/ns:management/ns:management-interfaces/ns:http-interface[@interface='management']/@port"
      };
    }
  };

  private static final JBoss7PortFactoryBase HTTP_FACTORY = new JBoss7ConfigFilePortFactory("HTTP", true) {
    public String[] getXPath(JBossLocalModel serverModel) {
      return new String[]{
        getSocketBindingXPath("http")
      };
    }
  };

  /**
   * The domain HTTP port takes two lookups in the domain config file: first the
   * socket-binding-group the model's server group refers to, then the http binding inside it. This
   * factory overrides the two-argument getXPath because it needs the parsed document.
   */
  private static final JBoss7PortFactoryBase DOMAIN_HTTP_FACTORY = new JBoss7DomainConfigFilePortFactory("domainHTTP", true) {
      public String[] getXPath(final JBossLocalModel serverModel, Document doc) throws JDOMException, IOException {
          String path = "ns:domain/ns:server-groups/ns:server-group[@name='" + serverModel.getServerGroup() +
                  "']/ns:socket-binding-group/@ref";

          // Example: if server group main-server-group refers to full-sockets, the XPath returned
          // below targets socket-binding-group[@name='full-sockets'].
          String socketBindingGroup = new JBossConfigProcessor<String>(path, "") {
              protected String process(XPath xPath, Document doc) throws JDOMException, IOException {
                  final Attribute attribute = (Attribute)xPath.selectSingleNode(doc);
                  return attribute.getValue();
              }
          }.get(doc);


      return new String[]{
          "/ns:domain/ns:socket-binding-groups/ns:socket-binding-group[@name='" + socketBindingGroup + "']" +
              "/ns:socket-binding[@name='http']/@port",
      };
    }
  };

  /**
   * The offset factories pass false, so reading an offset never asks for another offset.
   */
  private static final JBoss7PortFactoryBase OFFSET_FACTORY = new JBoss7ConfigFilePortFactory("offset", false) {
    public String[] getXPath(JBossLocalModel serverModel) {
      return new String[]{
        "/ns:server/ns:socket-binding-group/@port-offset",
      };
    }
  };

  /**
   * In domain mode the offset comes from the first server of the model's group in the host file,
   * under either socket-bindings or socket-binding-group.
   */
  private static final JBoss7PortFactoryBase DOMAIN_OFFSET_FACTORY = new JBoss7DomainHostFilePortFactory("domainOffset", false) {
    public String[] getXPath(final JBossLocalModel serverModel) {
      final String serverXPath = "/ns:host/ns:servers/ns:server[@group='" + serverModel.getServerGroup() + "'][1]";
      return new String[]{
          serverXPath + "/ns:socket-bindings/@port-offset",
          serverXPath + "/ns:socket-binding-group/@port-offset"
      };
    }
  };

  /**
   * Picks the domain or standalone factory by the model's mode, then hands off to the inherited
   * lookup with the given default.
   */
  private static int get(final Factory<JBossLocalModel> domainFactory, final Factory<JBossLocalModel> simpleFactory,
                         final JBossLocalModel model, final int dflt) {
    return get(model.isDomain() ? domainFactory : simpleFactory, model, dflt);
  }

  /**
   * The management lookups default to Integer.MAX_VALUE, the value getPort returns when no
   * candidate matches; the HTTP lookup falls back to the model's default port instead.
   */
  public static int getNativeManagement(final JBossLocalModel model) {
    return get(DOMAIN_NATIVE_MANAGEMENT_FACTORY, NATIVE_MANAGEMENT_FACTORY, model, Integer.MAX_VALUE);
  }

  public static int getHttpManagement(final JBossLocalModel model) {
    return get(DOMAIN_HTTP_MANAGEMENT_FACTORY, HTTP_MANAGEMENT_FACTORY, model, Integer.MAX_VALUE);
  }

  public static int getHttp(final JBossLocalModel model) {
    return get(DOMAIN_HTTP_FACTORY, HTTP_FACTORY, model, model.getDefaultPort());
  }

  @Nullable
  public static String getOffsetVmArgumentName(final JBossLocalModel model) {
    // Only the standalone offset config is consulted, in either mode. Its name is the one recorded
    // by that config's latest getPort run, or null.
    final JBoss7PortConfig config = (JBoss7PortConfig)get(OFFSET_FACTORY, model);
    return config == null ? null : config.myVmArgName;
  }

  private final JBoss7PortFactoryBase myFactory;
  private final File myConfigFile;
  /**
   * Overwritten, possibly with null, on every getPort call from the reference that parsePort
   * fills.
   */
  private String myVmArgName;

  public JBoss7PortConfig(final JBoss7PortFactoryBase factory, final File configFile) {
    myFactory = factory;
    myConfigFile = configFile;
  }

  /**
   * Candidates are tried in the factory's order. The prefix ns is bound to the root element's
   * namespace, so one XPath fits whatever namespace the file declares. Example: if parsePort
   * yields 8080 and the offset config yields 100, an offset-applying factory returns 8180.
   */
  protected int getPort(final JavaeeServerModel model) {
    final Ref<String> vmArgNameRef = new Ref<String>();
    final Integer result = (new ConfigFileWrapper<Integer>() {
      @Nullable
      protected Integer doGet(final Document doc) throws JDOMException, IOException {
        for (String xPathText : myFactory.getXPath(((JBossLocalModel)model), doc)) {
          final XPath xPath = XPath.newInstance(xPathText);
          xPath.addNamespace("ns", doc.getRootElement().getNamespaceURI());
          final String port = xPath.valueOf(doc);
          if (!StringUtil.isEmpty(port)) {
            return JBossPortConfig.parsePort(port, model, vmArgNameRef);
          }
        }
        return null;
      }
    }).get(myConfigFile);
    // Set before the null check, so a failed lookup also replaces a name left from an earlier
    // read.
    myVmArgName = vmArgNameRef.get();
    if (result == null) {
      // With no matching value the sentinel is returned as is, so the offset is never added to
      // Integer.MAX_VALUE.
      return Integer.MAX_VALUE;
    }
    return result + myFactory.getOffset(((JBossLocalModel)model));
  }

  /**
   * Only this config's own file gives the stamp; offsets are read through their own configs and
   * files.
   */
  protected long getStamp(final JavaeeServerModel model) {
    return getStamp(myConfigFile);
  }

  /**
   * Each factory must override one of the two getXPath methods. getPort always calls the
   * two-argument form, which by default delegates to the one-argument form, and that form throws
   * unless overridden.
   */
  private static abstract class PortXPathProvider {

    public String[] getXPath(JBossLocalModel serverModel, Document doc) throws JDOMException, IOException {
      return getXPath(serverModel);
    }

    public String[] getXPath(JBossLocalModel serverModel) {
      throw new UnsupportedOperationException();
    }

  }

  private static abstract class JBoss7PortFactoryBase extends PortXPathProvider implements Factory {
    private final String myPortKindKey;
    private final boolean myApplyPortOffset;

    protected JBoss7PortFactoryBase(final String portKindKey, final boolean isApplyPortOffset) {
      myPortKindKey = portKindKey;
      myApplyPortOffset = isApplyPortOffset;
    }

    @NotNull
    public Key createKey(final JBossLocalModel data) {
      // The key joins home, port kind and VM arguments, plus the server group in domain mode, so
      // models differing in any of these get separate configs.
      final String[] keyParts = new String[]{data.getHome(), myPortKindKey, "VM:" + data.getVmArguments()};
      Key key = new Key(data.isDomain() ? ArrayUtil.append(keyParts, data.getServerGroup()) : keyParts);
      if (key == null) {
        throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/intellij/javaee/oss/jboss/config/JBoss7PortConfig$JBoss7PortFactoryBase", "createKey"));
      }
      return key;
    }

    @NotNull
    public JavaeePortConfig createConfig(final JBossLocalModel data) {
      JBoss7PortConfig config = new JBoss7PortConfig(this, getConfigFile(data));
      if (config == null) {
        throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/intellij/javaee/oss/jboss/config/JBoss7PortConfig$JBoss7PortFactoryBase", "createConfig"));
      }
      return config;
    }

    protected static String getSocketBindingXPath(final String name) {
      return "/ns:server/ns:socket-binding-group/ns:socket-binding[@name='" + name + "']/@port";
    }

    /**
     * The offset is read through the same cached lookup as any port, defaulting to 0.
     */
    public int getOffset(final JBossLocalModel model) {
      return myApplyPortOffset ? get(model.isDomain() ? DOMAIN_OFFSET_FACTORY : OFFSET_FACTORY, model, 0) : 0;
    }

    protected abstract File getConfigFile(JBossLocalModel data);

    /**
     * These Object overloads meet the raw Factory interface by casting to JBossLocalModel and
     * delegating to the typed methods; other data types fail with ClassCastException.
     */
    @NotNull
    public CachedConfig createConfig(Object data) {
      CachedConfig config = createConfig((JBossLocalModel)data);
      if (config == null) {
        throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/intellij/javaee/oss/jboss/config/JBoss7PortConfig$JBoss7PortFactoryBase", "createConfig"));
      }
      return config;
    }

    @NotNull
    public Key createKey(Object data) {
      Key key = createKey((JBossLocalModel)data);
      if (key == null) {
        throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/intellij/javaee/oss/jboss/config/JBoss7PortConfig$JBoss7PortFactoryBase", "createKey"));
      }
      return key;
    }
  }

  /**
   * The three subclasses differ only in the file: standalone config, domain config or domain host
   * file, each resolved from the model by JBossVersion7Handler.
   */
  private static abstract class JBoss7ConfigFilePortFactory extends JBoss7PortFactoryBase {
    protected JBoss7ConfigFilePortFactory(final String portKindKey, final boolean isApplyPortOffset) {
      super(portKindKey, isApplyPortOffset);
    }

    protected File getConfigFile(final JBossLocalModel data) {
      return JBossVersion7Handler.getConfigFile(data);
    }
  }

  private static abstract class JBoss7DomainConfigFilePortFactory extends JBoss7PortFactoryBase {
    protected JBoss7DomainConfigFilePortFactory(final String portKindKey, final boolean isApplyPortOffset) {
      super(portKindKey, isApplyPortOffset);
    }

    protected File getConfigFile(final JBossLocalModel data) {
      return JBossVersion7Handler.getDomainConfigFile(data);
    }
  }

  private static abstract class JBoss7DomainHostFilePortFactory extends JBoss7PortFactoryBase {
    protected JBoss7DomainHostFilePortFactory(final String portKindKey, final boolean isApplyPortOffset) {
      super(portKindKey, isApplyPortOffset);
    }

    protected File getConfigFile(final JBossLocalModel data) {
      return JBossVersion7Handler.getDomainHostFile(data);
    }
  }
}
