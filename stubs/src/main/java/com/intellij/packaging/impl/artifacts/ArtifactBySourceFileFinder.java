// Stand-in for the IDE host: the artifacts of a project whose layouts copy a folder holding a given file.
package com.intellij.packaging.impl.artifacts;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.impl.elements.DirectoryCopyPackagingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArtifactBySourceFileFinder {
  private final Project myProject;

  private ArtifactBySourceFileFinder(Project project) {
    myProject = project;
  }

  public static ArtifactBySourceFileFinder getInstance(Project project) {
    return new ArtifactBySourceFileFinder(project);
  }

  public Collection<? extends Artifact> findArtifacts(VirtualFile sourceFile) {
    String path = FileUtil.toSystemIndependentName(sourceFile.getPath());
    List<Artifact> result = new ArrayList<>();
    for (Artifact artifact : ArtifactManager.getInstance(myProject).getArtifacts()) {
      boolean copiesFile = !ArtifactUtil.processPackagingElements(artifact, null, element -> !copiesFile(element, path), null, false);
      if (copiesFile) result.add(artifact);
    }
    return result;
  }

  private static boolean copiesFile(PackagingElement<?> element, String path) {
    // This stub matches only copied folders, by path prefix; the IDE's finder also maps copied
    // files and included module outputs' source roots to their artifacts.
    if (!(element instanceof DirectoryCopyPackagingElement)) return false;
    String directory = FileUtil.toSystemIndependentName(((DirectoryCopyPackagingElement)element).getFilePath());
    return path.startsWith(directory.endsWith("/") ? directory : directory + "/");
  }
}
