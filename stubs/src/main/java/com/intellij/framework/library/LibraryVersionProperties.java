// Stand-in for the IDE host: the properties of a detected library, its version if known.
package com.intellij.framework.library;

import com.intellij.openapi.roots.libraries.LibraryProperties;

public class LibraryVersionProperties extends LibraryProperties {
  private final String myVersionString;

  public LibraryVersionProperties(String versionString) {
    myVersionString = versionString;
  }
}
