package com.intellij.javaee.openshift.cloud;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource descriptors downloaded in a project, by path, for the upload action to offer.
 */
public class DownloadedResourceManager {
  private final List<String> myPaths = new ArrayList<>();

  public static DownloadedResourceManager getInstance(Project project) {
    return project.getService(DownloadedResourceManager.class);
  }

  public void addPath(String path) {
    if (!myPaths.contains(path)) myPaths.add(path);
  }

  public List<String> getPaths() {
    return myPaths;
  }
}
