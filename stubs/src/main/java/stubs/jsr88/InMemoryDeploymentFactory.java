// Stand-in for the JSR-88 deployment manager of a Geronimo server: the factory that hands out one in-memory manager per URI.
package stubs.jsr88;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;

/**
 * Handles {@code deployer:geronimo:} URIs. Every URI names one "server": the managers handed out for it share the
 * modules deployed there, as the connections to one real server would.
 */
public class InMemoryDeploymentFactory implements DeploymentFactory {
  public static final String URI_PREFIX = "deployer:geronimo:";

  private static final Map<String, InMemoryDeploymentManager.Server> SERVERS = new ConcurrentHashMap<>();

  public boolean handlesURI(String uri) {
    return uri != null && uri.startsWith(URI_PREFIX);
  }

  public DeploymentManager getDeploymentManager(String uri, String username, String password)
    throws DeploymentManagerCreationException {
    if (!handlesURI(uri)) {
      throw new DeploymentManagerCreationException("Not a Geronimo deployer URI: " + uri);
    }
    return new InMemoryDeploymentManager(SERVERS.computeIfAbsent(uri, u -> new InMemoryDeploymentManager.Server()));
  }

  public DeploymentManager getDisconnectedDeploymentManager(String uri) throws DeploymentManagerCreationException {
    throw new DeploymentManagerCreationException("Disconnected managers are not supported");
  }

  public String getDisplayName() {
    return "In-memory Geronimo deployer";
  }

  public String getProductVersion() {
    return "1.0";
  }
}
