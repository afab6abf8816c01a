// Stand-in for the IDE host: converts a value.
package com.intellij.util.containers;

public interface Convertor<Src, Dst> {
  Dst convert(Src o);
}
