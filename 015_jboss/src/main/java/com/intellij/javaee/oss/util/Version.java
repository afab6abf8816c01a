/*
 * Splits a version string into three numbers and a trailing revision with one regular expression,
 * which must match the whole trimmed text. Text that does not start with digits yields 0.0.0 with
 * an empty revision.
 */
package com.intellij.javaee.oss.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A server version such as "7.1.0.Final": major 7, minor 1, micro 0, revision "Final". Missing numbers are 0, a missing revision
 * is empty.
 */
public class Version {
  /**
   * Groups 1 to 3 are the dot-separated numbers, and group 4 is whatever follows one optional '.',
   * '-', '_' or space: "6.1 beta" gives 6, 1, micro 0 and revision "beta".
   */
  private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?(?:[.\\-_ ]?(.*))?");

  private final int myMajor;
  private final int myMinor;
  private final int myMicro;
  private final String myRevision;

  public Version(String version) {
    // Null is matched as the empty string, which fails the pattern and takes the else branch.
    Matcher matcher = VERSION_PATTERN.matcher(version == null ? "" : version.trim());
    if (matcher.matches()) {
      myMajor = toInt(matcher.group(1));
      myMinor = toInt(matcher.group(2));
      myMicro = toInt(matcher.group(3));
      myRevision = matcher.group(4) == null ? "" : matcher.group(4);
    }
    else {
      myMajor = 0;
      myMinor = 0;
      myMicro = 0;
      myRevision = "";
    }
  }

  private static int toInt(String number) {
    return number == null ? 0 : Integer.parseInt(number);
  }

  public int getMajor() {
    return myMajor;
  }

  public int getMinor() {
    return myMinor;
  }

  public int getMicro() {
    return myMicro;
  }

  public String getRevision() {
    return myRevision;
  }
}
