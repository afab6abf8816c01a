// Stand-in for the IDE host: maps one input to the keys and values an index keeps for it.
package com.intellij.util.indexing;

import java.util.Map;

public interface DataIndexer<K, V, I> {
  Map<K, V> map(I inputData);
}
