// Stand-in for the IDE host: where the libraries service is; the system property libraries.service.url, empty when unset.
package com.intellij.facet.frameworks;

public class LibrariesDownloadConnectionService {
  private static final LibrariesDownloadConnectionService ourInstance = new LibrariesDownloadConnectionService();

  public static LibrariesDownloadConnectionService getInstance() {
    return ourInstance;
  }

  public String getServiceUrl() {
    return System.getProperty("libraries.service.url", "");
  }
}
