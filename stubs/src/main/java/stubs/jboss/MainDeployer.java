// Stand-in for the main deployer of JBoss 4-6: deploying a file: URL copies the archive (a readable zip) or folder into the
// deploy folder; undeploying deletes the copy.
package stubs.jboss;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

public class MainDeployer implements MainDeployerMBean {
  private final File myDeployDir;
  private final Map<String, File> myDeployed = new LinkedHashMap<>();

  public MainDeployer(File deployDir) {
    myDeployDir = deployDir;
  }

  public synchronized void deploy(URL url) throws Exception {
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
    delete(target.toPath());
    copy(source.toPath(), target.toPath());
    myDeployed.put(url.toString(), target);
  }

  public synchronized void undeploy(URL url) throws Exception {
    File target = myDeployed.remove(url.toString());
    if (target != null) delete(target.toPath());
  }

  public synchronized boolean isDeployed(URL url) {
    return myDeployed.containsKey(url.toString());
  }

  private static void copy(Path source, Path target) throws IOException {
    try (Stream<Path> paths = Files.walk(source)) {
      for (Path path : (Iterable<Path>)paths::iterator) {
        Path to = target.resolve(source.relativize(path).toString());
        if (Files.isDirectory(path)) Files.createDirectories(to);
        else {
          Files.createDirectories(to.getParent());
          Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  private static void delete(Path path) throws IOException {
    if (!Files.exists(path)) return;
    try (Stream<Path> paths = Files.walk(path)) {
      for (Path p : (Iterable<Path>)paths.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
    }
  }
}
