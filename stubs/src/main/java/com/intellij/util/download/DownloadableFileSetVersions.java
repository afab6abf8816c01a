// Stand-in for the IDE host: the versions of a file set that description files list.
package com.intellij.util.download;

import java.util.List;
import java.util.function.Supplier;

public class DownloadableFileSetVersions<F extends DownloadableFileSetDescription> {
  private final Supplier<List<F>> myVersions;

  public DownloadableFileSetVersions(Supplier<List<F>> versions) {
    myVersions = versions;
  }

  public List<F> fetchVersions() {
    return myVersions.get();
  }
}
