// Stand-in for the IDE host: the null-safe read of a reference.
package com.intellij.reference;

import java.lang.ref.Reference;

public class SoftReference {
  public static <T> T dereference(Reference<T> ref) {
    return ref == null ? null : ref.get();
  }
}
