/*
 * Resolves, for one application server installation and version, which library files on disk
 * belong to which framework type. It reads an XML description into the nested beans below (root,
 * server versions, libraries, files). It tries the remote libraries service first when the
 * integration names a remote description, and falls back to a classpath resource. Each server
 * entry's version mask is matched against serverVersion. For each matching library, its file paths
 * are resolved under serverHome and basePath, and only files that exist are kept. The call asserts
 * it may do slow work, because it can fetch over the network.
 */
package com.intellij.javaee.oss.server;

import com.intellij.facet.frameworks.LibrariesDownloadConnectionService;
import com.intellij.framework.FrameworkType;
import com.intellij.framework.impl.FrameworkTypeUtil;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.deployment.DeploymentUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PatternUtil;
import com.intellij.util.xmlb.XmlSerializationException;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppServerFrameworkLibrariesDescriptionLoader {
  private static final Logger LOG = Logger.getInstance(AppServerFrameworkLibrariesDescriptionLoader.class);

  @NotNull
  public static Map<FrameworkType, List<File>> loadFrameworkLibraries(@NotNull JavaeeIntegration integration, @NotNull String serverHome,
                                                                      @NotNull final String serverVersion) {
    // Fails fast if called from a context where blocking network or disk work is not allowed.
    ApplicationManagerEx.getApplicationEx().assertTimeConsuming();
    String name = integration.getFrameworkLibrariesDescriptionRemoteName();
    AppServerFrameworkLibrariesBean bean = null;
    if (name != null) {
      try {
        final URL url = createAppServerDescriptionUrl(name);
        if (url != null) {
          bean = XmlSerializer.deserialize(url, AppServerFrameworkLibrariesBean.class);
        }
      }
      catch (XmlSerializationException e) {
        // A failed remote fetch or parse is only logged; bean stays null, so the local description
        // is used instead.
        LOG.info("Cannot fetch server libraries description for " + name + ": " + e.getMessage(), e);
      }
    }
    if (bean == null) {
      final String path = integration.getFrameworkLibrariesDescriptionPath();
      // No remote bean and no local path means there is nothing to load, so the result is an empty
      // map rather than null.
      if (path == null) return Collections.emptyMap();
      final URL url = integration.getClass().getResource(path);
      LOG.assertTrue(url != null, path + " not found in classpath of " + integration.getClass());
      bean = XmlSerializer.deserialize(url, AppServerFrameworkLibrariesBean.class);
      if (bean == null) return Collections.emptyMap();
    }

    Map<FrameworkType, List<File>> libs = new HashMap<FrameworkType, List<File>>();
    final Map<String,FrameworkType> typesById = FrameworkTypeUtil.computeFrameworkTypeByIdMap();
    for (AppServerVersionBean versionBean : bean.myVersions) {
      // The version attribute is a wildcard mask; for example, "7.*" gives a pattern that matches
      // "7.0.1" but not "6.1".
      Pattern versionPattern = PatternUtil.fromMask(versionBean.myVersion);
      for (AppServerFrameworkLibraryBean libraryBean : versionBean.myLibraries) {
        if (versionPattern.matcher(serverVersion).matches()) {
          // Framework ids are looked up among the framework types known to the IDE; an unknown id
          // makes only that library entry be skipped.
          final FrameworkType type = typesById.get(libraryBean.myFrameworkId);
          if (type == null) {
            LOG.info("Cannot find framework '" + libraryBean.myFrameworkId + "', libraries for application server won't be loaded");
            continue;
          }
          List<File> files = new ArrayList<File>();
          for (AppServerFrameworkLibraryFileBean fileBean : libraryBean.myFiles) {
            // Joins server home, the description's base path and the file path; for example,
            // "/opt/srv", "lib" and "a.jar" point at a.jar in /opt/srv/lib.
            File file = new File(DeploymentUtil.concatPaths(serverHome, bean.myBasePath, fileBean.myPath));
            if (file.exists()) {
              files.add(file);
            }
            else {
              // Missing files are logged and skipped, so a partly present installation still
              // yields its available files.
              LOG.info("Cannot find file '" + file + "' for '" + type.getId() + "' framework in app server '" + serverHome + "'");
            }
          }
          // A framework whose files are all missing gets no entry, so callers never see an empty
          // list.
          if (!files.isEmpty()) {
            // If several matching server entries name the same framework, the last one processed
            // replaces earlier lists.
            libs.put(type, files);
          }
        }
      }

    }
    return libs;
  }

  @Nullable
  private static URL createAppServerDescriptionUrl(final @NotNull String name) {
    // An empty or missing service URL means no remote lookup; the method returns null and the
    // caller uses the local description.
    final String serviceBaseUrl = LibrariesDownloadConnectionService.getInstance().getServiceUrl();
    if (StringUtil.isNotEmpty(serviceBaseUrl)) {
      try {
        return new URL(serviceBaseUrl + "/app-server-libraries/" + name + "/");
      }
      catch (MalformedURLException e) {
        LOG.error(e);
      }
    }
    return null;
  }

  @SuppressWarnings({"PublicField", "NullableProblems"})
  @Tag("library")
  public static class AppServerFrameworkLibraryBean {
    @Attribute("framework")
    public String myFrameworkId;
    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false)
    public AppServerFrameworkLibraryFileBean[] myFiles;
  }

  @SuppressWarnings({"PublicField", "NullableProblems"})
  @Tag("file")
  public static class AppServerFrameworkLibraryFileBean {
    @Attribute("path")
    public String myPath;
    @Attribute("optional")
    public boolean myOptional;
  }

  /**
   * Maps a <server version="mask"> element whose <library> children sit directly inside it.
   */
  @SuppressWarnings({"PublicField", "NullableProblems"})
  @Tag("server")
  public static class AppServerVersionBean {
    @Attribute("version")
    public String myVersion;

    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false)
    public AppServerFrameworkLibraryBean[] myLibraries;
  }

  /**
   * Root of the description: the basePath attribute is shared by every file path, and <server>
   * elements follow directly.
   */
  @SuppressWarnings({"PublicField", "NullableProblems"})
  public static class AppServerFrameworkLibrariesBean {
    @Attribute("basePath")
    public String myBasePath;

    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false)
    public AppServerVersionBean[] myVersions;
  }

}
