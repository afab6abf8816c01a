// Stand-in for the IDE host: one include a file makes: the path it names and where.
package com.intellij.psi.impl.include;

public class FileIncludeInfo {
  public final String path;
  public final int offset;

  public FileIncludeInfo(String path, int offset) {
    this.path = path;
    this.offset = offset;
  }
}
