// Stand-in for the IDE host: finds the local file a URL shows (extension point com.intellij.http.localFileFinder).
package com.intellij.openapi.fileEditor.impl.http;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Url;

public abstract class LocalFileFinder {
  public abstract VirtualFile findLocalFile(Url url, Project project);
}
