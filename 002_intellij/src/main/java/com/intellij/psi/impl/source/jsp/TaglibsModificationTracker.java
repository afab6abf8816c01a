/*
 * Keeps a counter that rises whenever a file-system or PSI event might change which tag libraries
 * resolve, so cached results can be compared against getModificationCount. The constructor
 * registers both listeners with the project as parent disposable, which removes them when the
 * project is disposed. The counter only ever increases. The file-system listener reacts to
 * creations, renames, taglib deletes, moves and copies, and taglib or jar content changes. The PSI
 * listener reacts to any tree change inside a file whose name looks like a taglib.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

class TaglibsModificationTracker implements ModificationTracker {
  @NonNls private static final String FACELETS_TAGLIB = ".taglib.xml";

  private long myCount = 0;

  private final VirtualFileListener myFileListener = new VirtualFileAdapter () {
    // Every created file counts, whatever its name.
    public void fileCreated(@NotNull VirtualFileEvent event){
      myCount++;
    }

    public void fileDeleted(@NotNull VirtualFileEvent event){
      fileChanged(event);
    }

    public void fileMoved(@NotNull VirtualFileMoveEvent event){
      fileChanged(event);
    }

    public void propertyChanged(@NotNull VirtualFilePropertyEvent event){
      // Only renames count, for any file. Other property changes are ignored.
      if(event.getPropertyName().equals(VirtualFile.PROP_NAME)){
        myCount += 1;
      }
    }

    public void fileCopied(@NotNull VirtualFileCopyEvent event){
      fileChanged(event);
    }

    private void fileChanged(VirtualFileEvent event){
      // Delete, move and copy count for .tag, .tld and facelets taglib files.
      if(isTaglib(event.getFile().getName())){
        myCount += 1;
      }
    }

    public void contentsChanged(@NotNull VirtualFileEvent event){
      VirtualFile file = event.getFile();
      // Jar content changes also count, since a jar can contain tag libraries.
      if(isTaglib(file.getName()) || "jar".equals(file.getExtension())){
        myCount += 1;
      }
    }
  };

  /**
   * Suffix match only: ".tld", ".taglib.xml" or ".tag".
   */
  private static boolean isTaglib(@NonNls final String name) {
    return name != null &&
      (name.endsWith(".tld") ||
       name.endsWith(FACELETS_TAGLIB) ||
       name.endsWith(".tag"));
  }

  private final PsiTreeChangeListener myPsiListener = new PsiTreeChangeAdapter() {
    public void childAdded(@NotNull PsiTreeChangeEvent event){
      processChange(event.getFile());
    }

    public void childRemoved(@NotNull PsiTreeChangeEvent event){
      processChange(event.getFile());
    }

    public void childReplaced(@NotNull PsiTreeChangeEvent event){
      processChange(event.getFile());
    }

    public void childMoved(@NotNull PsiTreeChangeEvent event){
      processChange(event.getFile());
    }

    private void processChange(PsiFile file){
      // Events not tied to a file are ignored, as are PSI files with no virtual file.
      if (file == null) {
        return;
      }
      VirtualFile virtualFile = file.getVirtualFile();
      if (virtualFile != null && isTaglib(virtualFile.getName())) {
        myCount++;
      }
    }

    public void childrenChanged(@NotNull PsiTreeChangeEvent event){
      processChange(event.getFile());
    }
  };

  TaglibsModificationTracker(Project project){
    PsiManager.getInstance(project).addPsiTreeChangeListener(myPsiListener, project);
    VirtualFileManager.getInstance().addVirtualFileListener(myFileListener, project);
  }

  public long getModificationCount(){
    return myCount;
  }
}
