// Stand-in for the IDE host: what a save dialog asks for: its title, description and the extensions saved.
package com.intellij.openapi.fileChooser;

public class FileSaverDescriptor {
  private final String myTitle;

  public FileSaverDescriptor(String title, String description, String... extensions) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }
}
