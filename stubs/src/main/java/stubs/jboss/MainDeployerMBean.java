// Stand-in for the main deployer of JBoss 4-6 as JMX sees it: deploys, undeploys and reports deployments by URL.
package stubs.jboss;

import java.net.URL;

public interface MainDeployerMBean {
  void deploy(URL url) throws Exception;

  void undeploy(URL url) throws Exception;

  boolean isDeployed(URL url);
}
