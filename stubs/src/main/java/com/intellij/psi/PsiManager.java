// Stand-in for the IDE host: the project's entry to its source model; one per project.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PsiManager {
  private static final Map<Project, PsiManager> ourInstances = new WeakHashMap<>();
  private final Project myProject;
  private final Map<String, PsiFile> myXmlFiles = new HashMap<>();

  protected PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, PsiManager::new);
    }
  }

  public Project getProject() {
    return myProject;
  }

  /** The file as the source model sees it; null for a folder. An XML file is read into tags (one object per file). */
  public PsiFile findFile(com.intellij.openapi.vfs.VirtualFile file) {
    if (file.isDirectory()) return null;
    if (file.getName().endsWith(".xml")) {
      synchronized (myXmlFiles) {
        return myXmlFiles.computeIfAbsent(file.getPath(), path -> new stubs.XmlPsiFile(file, myProject));
      }
    }
    return new PsiFile() {
      @Override
      public String getName() {
        return file.getName();
      }

      @Override
      public com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
        return file;
      }

      @Override
      public Project getProject() {
        return myProject;
      }
    };
  }
}
