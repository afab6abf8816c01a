// Stand-in for the IDE host: an index the plug-in registers (extension point com.intellij.fileBasedIndex).
package com.intellij.util.indexing;

import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

public abstract class FileBasedIndexExtension<K, V> {
  public abstract ID<K, V> getName();

  public abstract DataIndexer<K, V, FileContent> getIndexer();

  public abstract DataExternalizer<V> getValueExternalizer();

  public abstract FileBasedIndex.InputFilter getInputFilter();

  public abstract int getVersion();

  @SuppressWarnings("unchecked")
  public KeyDescriptor<K> getKeyDescriptor() {
    // The key descriptor is always the string one here, where the IDE's extension must supply its
    // own.
    return (KeyDescriptor<K>)new EnumeratorStringDescriptor();
  }

  public boolean dependsOnFileContent() {
    return true;
  }
}
