// Stand-in for the IDE host: a value an index keeps for a key in a file, with the file's relevance to a module: 2 in the
// additional scope given, 1 in the module's scope, 0 elsewhere in the project; ordered by relevance, then by value.
package com.intellij.xml.index;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.NullableFunction;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;

import java.util.ArrayList;
import java.util.List;

public class IndexedRelevantResource<K, V extends Comparable<V>> implements Comparable<IndexedRelevantResource<K, V>> {
  private final VirtualFile myFile;
  private final K myKey;
  private final V myValue;
  private final int myRelevance;

  private IndexedRelevantResource(VirtualFile file, K key, V value, int relevance) {
    myFile = file;
    myKey = key;
    myValue = value;
    myRelevance = relevance;
  }

  public static <K, V extends Comparable<V>> List<IndexedRelevantResource<K, V>> getResources(ID<K, V> indexId, K key, Module module, Project project,
                                                                                              GlobalSearchScope additionalScope) {
    List<IndexedRelevantResource<K, V>> resources = new ArrayList<>();
    GlobalSearchScope moduleScope = module == null ? null : module.getModuleWithDependenciesAndLibrariesScope(true);
    FileBasedIndex.getInstance().processValues(indexId, key, null, (file, value) -> {
      int relevance = additionalScope != null && additionalScope.contains(file) ? 2 : moduleScope != null && moduleScope.contains(file) ? 1 : 0;
      return resources.add(new IndexedRelevantResource<>(file, key, value, relevance));
    }, GlobalSearchScope.projectScope(project));
    return resources;
  }

  /** For each key of the index, the resource the chooser picks among those of the key. */
  public static <K, V extends Comparable<V>> List<IndexedRelevantResource<K, V>> getAllResources(ID<K, V> indexId, Module module, Project project,
                                                                                                 NullableFunction<List<IndexedRelevantResource<K, V>>, IndexedRelevantResource<K, V>> chooser) {
    List<IndexedRelevantResource<K, V>> result = new ArrayList<>();
    for (K key : FileBasedIndex.getInstance().getAllKeys(indexId, project)) {
      IndexedRelevantResource<K, V> chosen = chooser.fun(getResources(indexId, key, module, project, null));
      if (chosen != null) result.add(chosen);
    }
    return result;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public K getKey() {
    return myKey;
  }

  public V getValue() {
    return myValue;
  }

  @Override
  public int compareTo(IndexedRelevantResource<K, V> o) {
    int byRelevance = Integer.compare(myRelevance, o.myRelevance);
    return byRelevance != 0 ? byRelevance : myValue.compareTo(o.myValue);
  }
}
