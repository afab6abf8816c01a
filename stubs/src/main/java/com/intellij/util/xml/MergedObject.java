// Stand-in for the IDE host: an object merged from several implementations (from XML and from annotations).
package com.intellij.util.xml;

import java.util.List;

public interface MergedObject<V> {
  List<V> getImplementations();
}
