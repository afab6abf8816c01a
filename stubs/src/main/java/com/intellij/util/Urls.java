// Stand-in for the IDE host: makes URLs from text.
package com.intellij.util;

import java.net.URI;
import java.net.URISyntaxException;

public final class Urls {
  /** The URL of the text; null when the text is none, or no URL with a scheme. */
  public static Url parseFromIdea(String text) {
    try {
      URI uri = text == null ? null : new URI(text);
      return uri == null || uri.getScheme() == null ? null : new Url(uri);
    }
    catch (URISyntaxException e) {
      return null;
    }
  }
}
