package com.intellij.javaee.run.execution.update;

import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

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
  public Module[] getAffectedModules() {
    return myDelegate.getAffectedModules();
  }

  @Override
  public <T> T getUserData(@NotNull Key<T> key) {
    return myDelegate.getUserData(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, T value) {
    myDelegate.putUserData(key, value);
  }
}
