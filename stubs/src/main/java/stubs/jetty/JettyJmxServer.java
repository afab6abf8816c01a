// Stand-in for a running local Jetty's JMX port: an MBean server of its own behind a loopback RMI connector at the
// port the run configuration names, with the MBeans Jetty registers (the server, one per web application). The web
// applications are what lies in the home's webapps folder, scanned as Jetty's deployment manager does: a folder
// with WEB-INF or a .war holding WEB-INF/ is started, any other .war failed. The running-server tests use the real
// Jetty 9.4; this serves only a failed application, which Jetty 9.4 keeps STARTED (unavailable) instead.
package stubs.jetty;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

public final class JettyJmxServer implements AutoCloseable {
  public static final String SERVER_NAME = "org.eclipse.jetty.server:type=server,id=0";
  private static final String WEB_APP_NAME = "org.eclipse.jetty.webapp:type=webappcontext,context=%s,id=0";

  private final MBeanServer myMBeanServer = MBeanServerFactory.newMBeanServer();
  private final List<File> myDeployFolders = new ArrayList<>();
  private final Registry myRegistry;
  private final JMXConnectorServer myConnector;
  private final ScheduledExecutorService myScanner = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "jetty-jmx-stand-in scanner");
    thread.setDaemon(true);
    return thread;
  });

  /** Starts serving JMX on 127.0.0.1:port (URL service:jmx:rmi:///jndi/rmi://127.0.0.1:port/jmxrmi) for the Jetty home. */
  public JettyJmxServer(File home, int port) throws Exception {
    myDeployFolders.add(new File(home, "webapps"));
    Loopback sockets = new Loopback();
    myRegistry = LocateRegistry.createRegistry(port, sockets, sockets);
    Map<String, Object> env = new HashMap<>();
    env.put(RMIConnectorServer.RMI_CLIENT_SOCKET_FACTORY_ATTRIBUTE, sockets);
    env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, sockets);
    myConnector = JMXConnectorServerFactory.newJMXConnectorServer(
      new JMXServiceURL("service:jmx:rmi://127.0.0.1/jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), env, myMBeanServer);
    myConnector.start();
    myMBeanServer.registerMBean(new LifeCycleBean("STARTED"), new ObjectName(SERVER_NAME));
    scan();
    myScanner.scheduleWithFixedDelay(this::scan, 100, 100, TimeUnit.MILLISECONDS);
  }

  /** Brings the web application MBeans in line with the deploy folders. */
  public synchronized void scan() {
    try {
      Set<ObjectName> present = new HashSet<>();
      for (File folder : myDeployFolders) {
        File[] files = folder.listFiles();
        if (files == null) continue;
        for (File file : files) {
          boolean war = file.isFile() && file.getName().endsWith(".war");
          if (!war && !file.isDirectory()) continue;
          String context = war ? file.getName().substring(0, file.getName().length() - 4) : file.getName();
          ObjectName name = new ObjectName(String.format(WEB_APP_NAME, context));
          present.add(name);
          if (!myMBeanServer.isRegistered(name)) {
            myMBeanServer.registerMBean(new LifeCycleBean(isWebApp(file) ? "STARTED" : "FAILED"), name);
          }
        }
      }
      for (ObjectName name : myMBeanServer.queryNames(new ObjectName("org.eclipse.jetty.webapp:*"), null)) {
        if (!present.contains(name)) myMBeanServer.unregisterMBean(name);
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static boolean isWebApp(File file) {
    if (file.isDirectory()) return new File(file, "WEB-INF").isDirectory();
    try (ZipFile zip = new ZipFile(file)) {
      return zip.stream().anyMatch(entry -> entry.getName().startsWith("WEB-INF/"));
    }
    catch (IOException e) {
      return false;
    }
  }

  @Override
  public void close() throws Exception {
    myScanner.shutdownNow();
    myConnector.stop();
    UnicastRemoteObject.unexportObject(myRegistry, true);
  }

  /** An MBean with Jetty's life cycle attribute "state". */
  private static final class LifeCycleBean implements DynamicMBean {
    /**
     * Fixed when the bean is registered, unlike the state of a Jetty component, which moves
     * through its life cycle; a folder or .war that changes in place keeps its first state for as
     * long as it stays in the deploy folder.
     */
    private final String myState;

    private LifeCycleBean(String state) {
      myState = state;
    }

    @Override
    public Object getAttribute(String attribute) throws AttributeNotFoundException {
      // Only state is known here, where a Jetty MBean exposes many more attributes, so reading any
      // other ends in AttributeNotFoundException.
      if (!"state".equals(attribute)) throw new AttributeNotFoundException(attribute);
      return myState;
    }

    @Override
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
      throw new AttributeNotFoundException(attribute.getName());
    }

    @Override
    public AttributeList getAttributes(String[] attributes) {
      AttributeList result = new AttributeList();
      for (String attribute : attributes) {
        if ("state".equals(attribute)) result.add(new Attribute(attribute, myState));
      }
      return result;
    }

    @Override
    public AttributeList setAttributes(AttributeList attributes) {
      return new AttributeList();
    }

    @Override
    public Object invoke(String actionName, Object[] params, String[] signature) {
      // Every operation is refused, where Jetty's life cycle MBeans offer operations such as start
      // and stop; the MBean server wraps this exception in a RuntimeMBeanException.
      throw new UnsupportedOperationException(actionName);
    }

    @Override
    public MBeanInfo getMBeanInfo() {
      return new MBeanInfo(getClass().getName(), "Jetty life cycle", new MBeanAttributeInfo[]{
        new MBeanAttributeInfo("state", String.class.getName(), "STOPPED, STARTING, STARTED, STOPPING or FAILED", true, false, false)},
        null, null, null);
    }
  }

  /** Sockets on the loopback interface only, on both ends. */
  private static final class Loopback implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable {
    @Override
    public Socket createSocket(String host, int port) throws IOException {
      return new Socket(InetAddress.getLoopbackAddress(), port);
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
      return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Loopback;
    }

    @Override
    public int hashCode() {
      return Loopback.class.hashCode();
    }
  }
}
