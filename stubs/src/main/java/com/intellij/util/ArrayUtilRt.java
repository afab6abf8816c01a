// Stand-in for the IDE host: empty arrays.
package com.intellij.util;

import java.io.File;

public final class ArrayUtilRt {
  public static final File[] EMPTY_FILE_ARRAY = new File[0];

  private ArrayUtilRt() {
  }
}
