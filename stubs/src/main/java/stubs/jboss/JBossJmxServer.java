// Stand-in for the JMX connector of JBoss 4-6: an MBean server holding the main deployer, reached at
// service:jmx:rmi:///jndi/rmi://127.0.0.1:<port>/jmxrmi; the RMI registry and connector listen on 127.0.0.1 only.
package stubs.jboss;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

/**
 * Picks a port that was free on loopback, creates the RMI registry there and exports the JMX
 * connector through the same loopback socket factory; close stops the connector and then unexports
 * the registry.
 */
public final class JBossJmxServer implements AutoCloseable {
  private final Registry myRegistry;
  private final JMXConnectorServer myConnector;
  private final MainDeployer myDeployer;
  private final int myPort;

  public JBossJmxServer(File deployDir) throws Exception {
    System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    RMIServerSocketFactory loopback = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    myPort = findFreePort();
    myRegistry = LocateRegistry.createRegistry(myPort, null, loopback);
    MBeanServer server = MBeanServerFactory.newMBeanServer();
    myDeployer = new MainDeployer(deployDir);
    server.registerMBean(myDeployer, new ObjectName("jboss.system:service=MainDeployer"));
    Map<String, Object> environment = new HashMap<>();
    environment.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
    JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://127.0.0.1/jndi/rmi://127.0.0.1:" + myPort + "/jmxrmi");
    myConnector = JMXConnectorServerFactory.newJMXConnectorServer(url, environment, server);
    myConnector.start();
  }

  private static int findFreePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return socket.getLocalPort();
    }
  }

  public int getPort() {
    return myPort;
  }

  @Override
  public void close() throws Exception {
    myConnector.stop();
    UnicastRemoteObject.unexportObject(myRegistry, true);
  }
}
