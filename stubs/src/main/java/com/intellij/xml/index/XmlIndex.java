// Stand-in for the IDE host: the base of the indexes of XML files, keyed by a string.
package com.intellij.xml.index;

import com.intellij.util.indexing.FileBasedIndexExtension;

public abstract class XmlIndex<V> extends FileBasedIndexExtension<String, V> {
}
