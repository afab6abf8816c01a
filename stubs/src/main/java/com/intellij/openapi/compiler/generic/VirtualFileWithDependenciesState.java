// Stand-in for the IDE host: a file's time stamp with those of the files it depends on.
package com.intellij.openapi.compiler.generic;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

public class VirtualFileWithDependenciesState {
  private final long mySourceTimestamp;
  private final Map<VirtualFile, Long> myDependencies = new HashMap<>();

  public VirtualFileWithDependenciesState(long sourceTimestamp) {
    mySourceTimestamp = sourceTimestamp;
  }

  public void addDependency(VirtualFile file) {
    myDependencies.put(file, file.getTimeStamp());
  }

  public boolean isUpToDate(VirtualFile sourceFile) {
    return sourceFile.getTimeStamp() == mySourceTimestamp
           && myDependencies.entrySet().stream().allMatch(e -> e.getKey().getTimeStamp() == e.getValue());
  }
}
