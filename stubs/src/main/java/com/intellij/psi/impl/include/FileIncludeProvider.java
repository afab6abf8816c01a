// Stand-in for the IDE host: finds the includes of a file for the host's include index (extension point
// com.intellij.include.provider).
package com.intellij.psi.impl.include;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;
import com.intellij.util.indexing.FileContent;

public abstract class FileIncludeProvider {
  public abstract String getId();

  public abstract boolean acceptFile(VirtualFile file);

  public abstract void registerFileTypesUsedForIndexing(Consumer<FileType> fileTypeSink);

  public abstract FileIncludeInfo[] getIncludeInfos(FileContent content);
}
