// Stand-in for the IDE host: helpers over character sequences.
package com.intellij.util.text;

public final class CharArrayUtil {
  private CharArrayUtil() {
  }

  public static java.io.Reader readerFromCharSequence(CharSequence text) {
    return new java.io.StringReader(text.toString());
  }
}
