/*
 * Lists the Cloud Foundry API versions, each tied to an id and to a client library description
 * read from a bundled XML resource.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;

public enum CFVersion {
  V1("V1", new ClientLibraryDescription("cloud-foundry-v1", CFVersion.class.getResource("/resources/CFClientLibV1.xml"))),
  V2("V2", new ClientLibraryDescription("cloud-foundry-v2", CFVersion.class.getResource("/resources/CFClientLibV2.xml")));

  private final String myId;
  private final ClientLibraryDescription myLibraryDescription;

  private CFVersion(String id, ClientLibraryDescription libraryDescription) {
    myId = id;
    myLibraryDescription = libraryDescription;
  }

  public String getId() {
    return myId;
  }

  public ClientLibraryDescription getLibraryDescription() {
    return myLibraryDescription;
  }

  /**
   * Returns the id, so a constant prints as "V1" or "V2".
   */
  @Override
  public String toString() {
    return getId();
  }
}
