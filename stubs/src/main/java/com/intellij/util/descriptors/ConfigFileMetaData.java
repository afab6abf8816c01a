// Stand-in for the IDE host: a kind of descriptor file (its title and id).
package com.intellij.util.descriptors;

public final class ConfigFileMetaData {
  private final String myTitle;
  private final String myId;

  public ConfigFileMetaData(String title, String id) {
    myTitle = title;
    myId = id;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getId() {
    return myId;
  }
}
