// Stand-in for the IDE host: names a cloud's client libraries: an id and the description file that lists the jars.
package com.intellij.remoteServer.runtime.clientLibrary;

import java.net.URL;

public class ClientLibraryDescription {
  private final String myId;
  private final URL myDescriptionUrl;

  public ClientLibraryDescription(String id, URL descriptionUrl) {
    myId = id;
    myDescriptionUrl = descriptionUrl;
  }

  public String getId() {
    return myId;
  }

  public URL getDescriptionUrl() {
    return myDescriptionUrl;
  }
}
