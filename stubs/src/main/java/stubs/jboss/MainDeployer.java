// Stand-in for the main deployer of JBoss 4-6: deploying a file: URL copies the archive (a readable zip) or folder into the
// deploy folder; undeploying deletes the copy.
package stubs.jboss;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

public class MainDeployer implements MainDeployerMBean {
  private final File myDeployDir;
  private final Map<String, File> myDeployed = new LinkedHashMap<>();

  public MainDeployer(File deployDir) {
    myDeployDir = deployDir;
  }

  public synchronized void deploy(URL url) throws Exception {
    // Only file: URLs work here, since File(URI) throws IllegalArgumentException for any other
    // scheme; the JBoss main deployer also deploys from other URLs, such as http ones.
    File source = new File(url.toURI());
    if (source.isFile()) {
      try (ZipFile zip = new ZipFile(source)) {
        if (zip.size() == 0) throw new IOException("Empty archive " + source);
      }
    }
    else if (!source.isDirectory()) {
      throw new IOException("Nothing at " + source);
    }
    File target = new File(myDeployDir, source.getName());
    delete(target);
    if (source.isFile()) FileUtil.copy(source, target);
    else FileUtil.copyDir(source, target);
    myDeployed.put(url.toString(), target);
  }

  public synchronized void undeploy(URL url) throws Exception {
    File target = myDeployed.remove(url.toString());
    if (target != null) delete(target);
  }

  public synchronized boolean isDeployed(URL url) {
    return myDeployed.containsKey(url.toString());
  }

  private static void delete(File file) throws IOException {
    if (!FileUtil.delete(file)) throw new IOException("Cannot delete " + file);
  }
}
