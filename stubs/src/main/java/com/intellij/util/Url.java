// Stand-in for the IDE host: a URL, equal to another of the same text.
package com.intellij.util;

import java.net.URI;

public final class Url {
  private final URI myUri;

  Url(URI uri) {
    myUri = uri;
  }

  public String getAuthority() {
    return String.valueOf(myUri.getRawAuthority());
  }

  public String getPath() {
    return myUri.getRawPath() == null ? "" : myUri.getRawPath();
  }

  public String toExternalForm() {
    return myUri.toString();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Url && ((Url)o).myUri.equals(myUri);
  }

  @Override
  public int hashCode() {
    return myUri.hashCode();
  }

  @Override
  public String toString() {
    return toExternalForm();
  }
}
