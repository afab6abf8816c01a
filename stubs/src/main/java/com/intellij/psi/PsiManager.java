// Stand-in for the IDE host: the project's entry to its source model; one per project.
package com.intellij.psi;

import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.psi.util.PsiModificationTracker;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PsiManager {
  private static final Map<Project, PsiManager> ourInstances = new WeakHashMap<>();
  private final Project myProject;
  private final Map<String, PsiFile> myXmlFiles = new HashMap<>();
  private final com.intellij.psi.impl.PsiModificationTrackerImpl myModificationTracker = new com.intellij.psi.impl.PsiModificationTrackerImpl();
  private final java.util.List<PsiTreeChangeListener> myTreeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  protected PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, PsiManager::new);
    }
  }

  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    return java.util.Objects.equals(element1, element2);
  }

  public Project getProject() {
    return myProject;
  }

  /** The folder as the source model sees it; null for a file. */
  public PsiDirectory findDirectory(com.intellij.openapi.vfs.VirtualFile file) {
    if (!file.isDirectory()) return null;
    return new PsiDirectory() {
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

  /** The file as the source model sees it; null for a folder. An XML file is read into tags, a JSP into its
   * directives and tags (one object per file); a file of a language with a registered parser definition is parsed by it. */
  public PsiFile findFile(com.intellij.openapi.vfs.VirtualFile file) {
    if (file.isDirectory()) return null;
    if (file.getFileType() == com.intellij.openapi.fileTypes.StdFileTypes.JSP || file.getFileType() == com.intellij.openapi.fileTypes.StdFileTypes.JSPX) {
      synchronized (myXmlFiles) {
        return myXmlFiles.computeIfAbsent(file.getPath(), path -> new stubs.JspPsiFile(file, myProject));
      }
    }
    if (file.getFileType() == com.intellij.openapi.fileTypes.StdFileTypes.XML) {
      synchronized (myXmlFiles) {
        return myXmlFiles.computeIfAbsent(file.getPath(), path -> new stubs.XmlPsiFile(file, myProject));
      }
    }
    if (file.getFileType() instanceof LanguageFileType type && ParserDefinition.forLanguage(type.getLanguage()) != null) {
      try {
        return ParserDefinition.forLanguage(type.getLanguage()).createFile(new FileViewProvider(this, file, VfsUtilCore.loadText(file), type.getLanguage()));
      }
      catch (java.io.IOException e) {
        throw new java.io.UncheckedIOException(e);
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

  public void addPsiTreeChangeListener(PsiTreeChangeListener listener, com.intellij.openapi.Disposable parentDisposable) {
    myTreeListeners.add(listener);
    com.intellij.openapi.util.Disposer.register(parentDisposable, () -> myTreeListeners.remove(listener));
  }

  public PsiModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  /** Resolve results are not cached here. */
  public void dropResolveCaches() {
  }
}
