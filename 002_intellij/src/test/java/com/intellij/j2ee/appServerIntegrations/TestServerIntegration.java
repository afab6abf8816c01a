/*
 * A test application-server integration in which a server is a home folder and the .jar files
 * directly in its lib folder make up its library. Tests register it as an extension, create home
 * folders with home() and build persistent data with data(). The helper turns that data into
 * server info, named "<presentable name> at <folder name>" and carrying those jars, and throws
 * CantFindApplicationServerJarsException when the lib folder cannot be listed. The libraries
 * provider offers the same jars as the JMS framework library. recordServerEvents writes the
 * manager's add, rename and remove callbacks into a caller-owned list.
 */
package com.intellij.j2ee.appServerIntegrations;

import com.intellij.framework.FrameworkType;
import com.intellij.framework.impl.FrameworkTypeUtil;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.AppServerLibrariesProvider;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerInfo;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;
import com.intellij.javaee.appServerIntegrations.CantFindApplicationServerJarsException;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.javaee.serverInstances.ApplicationServersManagerListener;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.JTextField;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A small integration for tests: a server is a home folder whose lib/*.jar make its library.
 */
public class TestServerIntegration extends AppServerIntegration {
  /**
   * The presentable name, which is also the prefix of every server name that
   * getApplicationServerInfo builds.
   */
  private final String myName;

  public TestServerIntegration(String name) {
    myName = name;
  }

  /** Registers an integration of that name the way plugin.xml does. */
  public static TestServerIntegration register(String name) {
    return register(new TestServerIntegration(name));
  }

  /** Registers the integration the way plugin.xml does. */
  protected static <T extends TestServerIntegration> T register(T integration) {
    // Registers under the integration extension point's name; the generic return lets a subclass
    // get its own type back.
    Extensions.registerExtension(EP_NAME.getName(), integration);
    return integration;
  }

  /** Makes the home folder of a server: its lib folder with the named (empty) jars. */
  public static File home(File home, String... jars) throws IOException {
    // mkdirs returns false when lib already exists, so each home passed here must be a fresh path
    // or the test fails.
    assertTrue(new File(home, "lib").mkdirs());
    for (String jar : jars) {
      // Writes zero-byte files; jars() lists only names ending in ".jar", so other names end up in
      // lib but never in the library.
      Files.write(new File(home, "lib/" + jar).toPath(), new byte[0]);
    }
    return home;
  }

  /** Records each server the registry adds, renames or removes as "added|renamed|removed name". */
  public static void recordServerEvents(List<String> events) {
    // The listener is attached to whichever manager getInstance returns now; events are appended
    // to the caller's list in the order the callbacks fire.
    ApplicationServersManager.getInstance().addServersListener(new ApplicationServersManagerListener() {
      public void serverAdded(ApplicationServer server) { events.add("added " + server.getName()); }
      public void serverRenamed(ApplicationServer server) { events.add("renamed " + server.getName()); }
      public void serverRemoved(ApplicationServer server) { events.add("removed " + server.getName()); }
    });
  }

  @NotNull
  public String getPresentableName() {
    return myName;
  }

  public ApplicationServerHelper getApplicationServerHelper() {
    return new ApplicationServerHelper() {
      @NotNull
      public ApplicationServerInfo getApplicationServerInfo(ApplicationServerPersistentData persistentData)
        throws CantFindApplicationServerJarsException {
        // The cast needs data made by createPersistentDataEmptyInstance or data(); any other
        // persistent data type throws ClassCastException.
        String home = ((Data)persistentData).HOME;
        File[] jars = jars(home);
        // listFiles gives null when lib is missing or is not a folder, and an empty array for an
        // empty lib, so only a missing folder is an error.
        if (jars == null) throw new CantFindApplicationServerJarsException("no lib folder in " + home);
        // Example: name "Test Server" and home ".../one" give "Test Server at one".
        return new ApplicationServerInfo(jars, myName + " at " + new File(home).getName());
      }

      @NotNull
      public ApplicationServerPersistentData createPersistentDataEmptyInstance() {
        return new Data();
      }

      public ApplicationServerPersistentDataEditor<Data> createConfigurable() {
        return new ApplicationServerPersistentDataEditor<Data>() {
          // The editor's only component; it edits HOME alone.
          private final JTextField myHome = new JTextField();

          protected void resetEditorFrom(Data data) {
            // Loads HOME into the field; applyEditorTo copies the field text back unchanged.
            myHome.setText(data.HOME);
          }

          protected void applyEditorTo(Data data) {
            data.HOME = myHome.getText();
          }

          protected JComponent createEditor() {
            return myHome;
          }
        };
      }
    };
  }

  /** A server offers JMS made of the jars in its lib folder. */
  public AppServerLibrariesProvider createLibrariesProvider(@NotNull ApplicationServerPersistentData persistentData) {
    // The provider holds only the home path, so the jars are listed again on every
    // getFrameworkLibraries call.
    return new LibrariesProvider(((Data)persistentData).HOME);
  }

  record LibrariesProvider(String home) implements AppServerLibrariesProvider {
    @NotNull
    public Map<FrameworkType, List<File>> getFrameworkLibraries() {
      File[] jars = jars(home);
      // A home without a lib folder offers no framework libraries at all.
      if (jars == null) return Map.of();
      // Needs a framework type with id "JMS" to be registered, because Map.of rejects a null key.
      return Map.of(FrameworkTypeUtil.computeFrameworkTypeByIdMap().get("JMS"), List.of(jars));
    }
  }

  /** The jars in the home's lib folder; null when it has none. */
  private static File[] jars(String home) {
    // The suffix match is case-sensitive, and listFiles gives no guaranteed order.
    return new File(home, "lib").listFiles((dir, name) -> name.endsWith(".jar"));
  }

  public static Data data(File home) {
    Data data = new Data();
    // Stores the path as given, without making it absolute.
    data.HOME = home.getPath();
    return data;
  }

  /**
   * Persistent data holding one public field, HOME, which defaults to the empty string.
   */
  public static class Data implements ApplicationServerPersistentData {
    public String HOME = "";

    public void readExternal(Element element) throws InvalidDataException {
      // DefaultJDOMExternalizer fills the public fields, here HOME, from the element;
      // writeExternal writes them back into it.
      DefaultJDOMExternalizer.readExternal(this, element);
    }

    public void writeExternal(Element element) {
      DefaultJDOMExternalizer.writeExternal(this, element);
    }
  }
}
