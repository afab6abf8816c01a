/*
 * Hides the files of one file type from another compile scope. Modules and user data pass straight
 * through to the wrapped scope, and only getFiles filters. A request for the hidden type gets no
 * files, and a request for one other named type is answered by the wrapped scope as is. A request
 * with a null type is checked file by file.
 */
package com.intellij.javaee.run.execution.update;

import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The scope of another build without the files of one type (e.g. a resources-only build leaves out the Java files).
 */
public class FilteredByFileTypeCompileScope implements CompileScope {
  private final CompileScope myDelegate;
  private final FileType myFileType;

  public FilteredByFileTypeCompileScope(@NotNull CompileScope delegate, @NotNull FileType fileType) {
    myDelegate = delegate;
    myFileType = fileType;
  }

  @Override
  public VirtualFile[] getFiles(FileType fileType, boolean inSourceOnly) {
    // Asking for the hidden type returns an empty array without consulting the delegate at all.
    if (myFileType.equals(fileType)) {
      return VirtualFile.EMPTY_ARRAY;
    }
    VirtualFile[] files = myDelegate.getFiles(fileType, inSourceOnly);
    // A named type other than the hidden one cannot match hidden files, so the delegate's array is
    // returned unchanged; only a null type reaches the per-file filter below.
    if (fileType != null) {
      return files;
    }
    List<VirtualFile> result = new ArrayList<>();
    for (VirtualFile file : files) {
      // A file is kept unless its own type equals the hidden one. For example, with the Java type
      // hidden, a .java file is dropped and an .xml file is kept.
      if (!myFileType.equals(file.getFileType())) {
        result.add(file);
      }
    }
    return result.toArray(VirtualFile.EMPTY_ARRAY);
  }

  @Override
  public Module[] getAffectedModules() {
    return myDelegate.getAffectedModules();
  }

  @Override
  public <T> T getUserData(@NotNull Key<T> key) {
    // User data lives on the delegate, so a key put through this scope is seen by the wrapped
    // scope, and the reverse.
    return myDelegate.getUserData(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, T value) {
    myDelegate.putUserData(key, value);
  }
}
