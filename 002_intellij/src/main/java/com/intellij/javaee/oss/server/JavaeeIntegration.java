package com.intellij.javaee.oss.server;

import com.intellij.framework.FrameworkType;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.AppServerLibrariesProvider;
import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerInfo;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;
import com.intellij.javaee.appServerIntegrations.ApplicationServerUrlMapping;
import com.intellij.javaee.appServerIntegrations.CantFindApplicationServerJarsException;
import com.intellij.javaee.context.FacetContextProvider;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.descriptor.JavaeeDescriptorsManager;
import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Base of the integrations of servers installed in a home folder (JBoss, Jetty, WebLogic, Geronimo, ...).
 * The framework libraries a server offers come from a description, see AppServerFrameworkLibrariesDescriptionLoader.
 */
public abstract class JavaeeIntegration extends AppServerIntegration {
  private JavaeeDescriptorsManager myDescriptorsManager;
  /**
   * The server serves a deployment under the name of the file or folder deployed, without its extension ("shop.war" at
   * "/shop").
   */
  private final ApplicationServerUrlMapping myUrlMapping = new ApplicationServerUrlMapping() {
    protected void collectFacetContextProviders(List<FacetContextProvider> facetContextProviders) {
    }

    protected String getFileContext(DeploymentModel model) {
      File file = model.getDeploymentSource().getFile();
      return file == null ? null : FileUtil.getNameWithoutExtension(file);
    }
  };

  /**
   * The integration's name; by default its presentable name.
   */
  public String getName() {
    return getPresentableName();
  }

  public ApplicationServerUrlMapping getDeployedFileUrlProvider() {
    return myUrlMapping;
  }

  /**
   * The integration's big icon (for its editors); a blank placeholder unless the integration has its own.
   */
  public Icon getBigIcon() {
    return new ImageIcon(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB));
  }

  /**
   * The integration's server-specific descriptor kinds, collected on first use.
   */
  public synchronized JavaeeDescriptorsManager getDescriptorsManager() {
    if (myDescriptorsManager == null) {
      myDescriptorsManager = new JavaeeDescriptorsManager(this);
      collectDescriptors(myDescriptorsManager);
    }
    return myDescriptorsManager;
  }

  /**
   * Adds the integration's server-specific descriptor kinds; none by default.
   */
  protected void collectDescriptors(JavaeeDescriptorsManager descriptorsManager) {
  }

  /**
   * The name of the description on the libraries service; null when the integration has none there.
   */
  @Nullable
  @NonNls
  public String getFrameworkLibrariesDescriptionRemoteName() {
    return null;
  }

  /**
   * The class-path resource (relative to the integration's class) of the bundled description; null when none ships.
   */
  @Nullable
  @NonNls
  public String getFrameworkLibrariesDescriptionPath() {
    return null;
  }

  /**
   * The settings of one installation of this integration's server, empty; by default just the home and version.
   */
  @NotNull
  protected JavaeePersistentData createPersistentData() {
    return new JavaeePersistentData();
  }

  /**
   * The editor of the settings of one installation; by default of the home, showing the version.
   */
  @NotNull
  protected JavaeePersistentDataEditor<? extends JavaeePersistentData> createPersistentDataEditor() {
    return new JavaeePersistentDataEditor<JavaeePersistentData>(this);
  }

  /**
   * The version of the server installed in the home.
   *
   * @throws Exception when the home holds no server of this integration
   */
  @NotNull
  public abstract String getServerVersion(String home) throws Exception;

  /**
   * The jars of the installation the settings point at, which make the server's library; none by default.
   */
  @NotNull
  protected File[] getServerLibraries(@NotNull JavaeePersistentData data) {
    return new File[0];
  }

  /**
   * Creates settings and their editor; the installation found is named after the integration and the settings' version, and
   * one whose home holds no server of this integration is refused.
   */
  @Override
  @NotNull
  public ApplicationServerHelper getApplicationServerHelper() {
    return new ApplicationServerHelper() {
      @NotNull
      public ApplicationServerInfo getApplicationServerInfo(ApplicationServerPersistentData persistentData)
        throws CantFindApplicationServerJarsException {
        JavaeePersistentData data = (JavaeePersistentData)persistentData;
        try {
          getServerVersion(data.HOME);
        }
        catch (Exception e) {
          throw new CantFindApplicationServerJarsException(e.getMessage(), e);
        }
        return new ApplicationServerInfo(getServerLibraries(data), getPresentableName() + " " + data.VERSION);
      }

      @NotNull
      public ApplicationServerPersistentData createPersistentDataEmptyInstance() {
        return createPersistentData();
      }

      @NotNull
      public ApplicationServerPersistentDataEditor<? extends ApplicationServerPersistentData> createConfigurable() {
        return createPersistentDataEditor();
      }
    };
  }

  @Override
  @Nullable
  public AppServerLibrariesProvider createLibrariesProvider(@NotNull ApplicationServerPersistentData persistentData) {
    if (getFrameworkLibrariesDescriptionRemoteName() == null && getFrameworkLibrariesDescriptionPath() == null) return null;
    if (!(persistentData instanceof JavaeePersistentData)) return null;
    JavaeePersistentData data = (JavaeePersistentData)persistentData;
    return new DescribedLibrariesProvider(this, data.HOME, data.VERSION);
  }

  /**
   * The libraries the description gives for one home and version; equal for the same integration, home and version.
   */
  private static final class DescribedLibrariesProvider implements AppServerLibrariesProvider {
    private final JavaeeIntegration myIntegration;
    private final String myHome;
    private final String myVersion;

    private DescribedLibrariesProvider(JavaeeIntegration integration, String home, String version) {
      myIntegration = integration;
      myHome = home;
      myVersion = version;
    }

    @NotNull
    public Map<FrameworkType, List<File>> getFrameworkLibraries() {
      return AppServerFrameworkLibrariesDescriptionLoader.loadFrameworkLibraries(myIntegration, String.valueOf(myHome), String.valueOf(myVersion));
    }

    public boolean equals(Object o) {
      if (!(o instanceof DescribedLibrariesProvider)) return false;
      DescribedLibrariesProvider other = (DescribedLibrariesProvider)o;
      return myIntegration == other.myIntegration && Objects.equals(myHome, other.myHome) && Objects.equals(myVersion, other.myVersion);
    }

    public int hashCode() {
      return Objects.hash(myIntegration, myHome, myVersion);
    }
  }
}
