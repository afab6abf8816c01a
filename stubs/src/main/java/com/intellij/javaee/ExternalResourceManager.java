// Stand-in for the IDE host: the locations the user maps URIs to (schemas, tag libraries), for all projects.
package com.intellij.javaee;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExternalResourceManager extends SimpleModificationTracker {
  private static final ExternalResourceManagerEx ourInstance = new ExternalResourceManagerEx();
  final Map<String, String> myResources = new ConcurrentHashMap<>();

  public static ExternalResourceManager getInstance() {
    return ourInstance;
  }

  public void addResource(String url, String location) {
    myResources.put(url, location);
    incModificationCount();
  }

  public String[] getResourceUrls(FileType fileType, boolean includeStandard) {
    return myResources.keySet().toArray(new String[0]);
  }

  public String getResourceLocation(String url, Project project) {
    return myResources.get(url);
  }
}
