// Stand-in for the IDE host: collection helpers (those of ContainerUtil).
package com.intellij.util.containers;

import java.util.Collection;

public class ContainerUtilRt {
  public static <T> void addIfNotNull(Collection<? super T> result, T element) {
    ContainerUtil.addIfNotNull(result, element);
  }
}
