// Stand-in for the IDE host: regular expressions from wildcard masks (* any run, ? one character).
package com.intellij.util;

import java.util.regex.Pattern;

public final class PatternUtil {
  private PatternUtil() {
  }

  public static Pattern fromMask(String mask) {
    StringBuilder regex = new StringBuilder();
    for (char c : mask.toCharArray()) {
      if (c == '*') regex.append(".*");
      else if (c == '?') regex.append('.');
      else regex.append(Pattern.quote(String.valueOf(c)));
    }
    return Pattern.compile(regex.toString());
  }
}
