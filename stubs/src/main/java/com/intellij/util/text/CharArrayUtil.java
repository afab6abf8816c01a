// Stand-in for the IDE host: helpers over character sequences; the char array under a text, when there is one without
// copying (never, here).
package com.intellij.util.text;

public final class CharArrayUtil {
  private CharArrayUtil() {
  }

  public static char[] fromSequenceWithoutCopying(CharSequence sequence) {
    return null;
  }

  public static java.io.Reader readerFromCharSequence(CharSequence text) {
    return new java.io.StringReader(text.toString());
  }
}
