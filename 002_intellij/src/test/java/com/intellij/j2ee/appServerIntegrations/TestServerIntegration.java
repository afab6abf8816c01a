package com.intellij.j2ee.appServerIntegrations;

import com.intellij.framework.FrameworkType;
import com.intellij.framework.impl.FrameworkTypeUtil;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.AppServerLibrariesProvider;
import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerInfo;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;
import com.intellij.javaee.appServerIntegrations.CantFindApplicationServerJarsException;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.JTextField;
import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A small integration for tests: a server is a home folder whose lib/*.jar make its library.
 */
public class TestServerIntegration extends AppServerIntegration {
  private final String myName;

  public TestServerIntegration(String name) {
    myName = name;
  }

  /** Registers an integration of that name the way plugin.xml does. */
  public static TestServerIntegration register(String name) {
    TestServerIntegration integration = new TestServerIntegration(name);
    Extensions.registerExtension(EP_NAME.getName(), integration);
    return integration;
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
        File[] jars = new File(((Data)persistentData).HOME, "lib").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) throw new CantFindApplicationServerJarsException("no lib folder in " + ((Data)persistentData).HOME);
        return new ApplicationServerInfo(jars, myName + " at " + new File(((Data)persistentData).HOME).getName());
      }

      @NotNull
      public ApplicationServerPersistentData createPersistentDataEmptyInstance() {
        return new Data();
      }

      public ApplicationServerPersistentDataEditor<Data> createConfigurable() {
        return new ApplicationServerPersistentDataEditor<Data>() {
          private final JTextField myHome = new JTextField();

          protected void resetEditorFrom(Data data) {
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
    return new LibrariesProvider(((Data)persistentData).HOME);
  }

  record LibrariesProvider(String home) implements AppServerLibrariesProvider {
    @NotNull
    public Map<FrameworkType, List<File>> getFrameworkLibraries() {
      File[] jars = new File(home, "lib").listFiles((dir, name) -> name.endsWith(".jar"));
      if (jars == null) return Map.of();
      return Map.of(FrameworkTypeUtil.computeFrameworkTypeByIdMap().get("JMS"), List.of(jars));
    }
  }

  public static Data data(File home) {
    Data data = new Data();
    data.HOME = home.getPath();
    return data;
  }

  public static class Data implements ApplicationServerPersistentData {
    public String HOME = "";

    public void readExternal(Element element) throws InvalidDataException {
      DefaultJDOMExternalizer.readExternal(this, element);
    }

    public void writeExternal(Element element) {
      DefaultJDOMExternalizer.writeExternal(this, element);
    }
  }
}
