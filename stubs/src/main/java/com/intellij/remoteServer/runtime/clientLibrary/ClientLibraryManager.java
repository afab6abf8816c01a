// Stand-in for the IDE host: the client libraries of the clouds. Nothing is downloaded: the jars the description
// file names (<jar url=".../maven2/<path>"/>) are looked up under <path> in the local Maven repository
// (system property maven.repo.local, by default ~/.m2/repository).
package com.intellij.remoteServer.runtime.clientLibrary;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Disposer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientLibraryManager {
  private static final String MAVEN_PATH = "/maven2/";

  private final List<CloudClientLibraryManagerListener> myListeners = new CopyOnWriteArrayList<>();

  public static ClientLibraryManager getInstance() {
    return ServiceManager.getService(ClientLibraryManager.class);
  }

  /** The library jars, whether or not they are there. */
  public List<File> getLibraries(ClientLibraryDescription description) {
    List<File> result = new ArrayList<>();
    File repository = new File(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"));
    try (InputStream in = description.getDescriptionUrl().openStream()) {
      NodeList jars = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("jar");
      for (int i = 0; i < jars.getLength(); i++) {
        String url = ((Element)jars.item(i)).getAttribute("url");
        result.add(new File(repository, url.substring(url.indexOf(MAVEN_PATH) + MAVEN_PATH.length())));
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot read the client library description " + description.getDescriptionUrl(), e);
    }
    return result;
  }

  public boolean isDownloaded(ClientLibraryDescription description) {
    return getLibraries(description).stream().allMatch(File::isFile);
  }

  /**
   * Downloads nothing, unlike the IDE, which fetches the jars; here it throws when any jar is
   * missing from the local Maven repository.
   */
  public List<File> download(ClientLibraryDescription description) throws IOException {
    List<File> libraries = getLibraries(description);
    for (File library : libraries) {
      if (!library.isFile()) throw new IOException("not in the local Maven repository: " + library);
    }
    myListeners.forEach(CloudClientLibraryManagerListener::downloaded);
    return libraries;
  }

  public void download(ClientLibraryDescription description, Project project, JComponent component) {
    try {
      download(description);
    }
    catch (IOException e) {
      Messages.showErrorDialog(component, e.getMessage(), "Client Libraries");
    }
  }

  public void checkConfiguration(ClientLibraryDescription description, Project project, JComponent component)
    throws RuntimeConfigurationException {
    if (!isDownloaded(description)) throw new RuntimeConfigurationError("Client libraries were not downloaded");
  }

  public void addListener(CloudClientLibraryManagerListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  public interface CloudClientLibraryManagerListener {
    void downloaded();
  }
}
