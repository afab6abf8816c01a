// Stand-in for the IDE host: the locations the user maps URIs to (schemas, tag libraries), for all projects; else the
// files the plug-ins' standard-resource providers register (gathered when first asked).
package com.intellij.javaee;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExternalResourceManager extends SimpleModificationTracker {
  private static final ExternalResourceManagerEx ourInstance = new ExternalResourceManagerEx();
  final Map<String, String> myResources = new ConcurrentHashMap<>();
  private Map<String, java.net.URL> myStandardResources;

  public static ExternalResourceManager getInstance() {
    return ourInstance;
  }

  public void addResource(String url, String location) {
    myResources.put(url, location);
    incModificationCount();
  }

  public String[] getResourceUrls(FileType fileType, boolean includeStandard) {
    // Both arguments are ignored here, so only user-added URLs come back and never standard ones,
    // unlike the host, which filters by file type and adds standard resources when asked.
    return myResources.keySet().toArray(new String[0]);
  }

  public String getResourceLocation(String url, Project project) {
    if (myResources.containsKey(url)) return myResources.get(url);
    synchronized (this) {
      if (myStandardResources == null) {
        ResourceRegistrarImpl registrar = new ResourceRegistrarImpl();
        com.intellij.openapi.extensions.ExtensionPointName.<StandardResourceProvider>create("com.intellij.standardResourceProvider")
          .forEachExtensionSafe(provider -> provider.registerResources(registrar));
        myStandardResources = registrar.getResources();
      }
    }
    java.net.URL resource = myStandardResources.get(url);
    return resource == null ? null : resource.getProtocol().equals("file") ? resource.getPath() : resource.toString();
  }
}
