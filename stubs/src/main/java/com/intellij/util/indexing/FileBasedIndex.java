// Stand-in for the IDE host: the file-based indexes the plug-in registers, computed when asked: each registered
// index runs over the files of the open projects (their folders and the archives of the modules' libraries) that its
// filter accepts; the values go through the index's externalizer as the host stores them.
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileBasedIndex {
  public static final ExtensionPointName<FileBasedIndexExtension<?, ?>> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.fileBasedIndex");
  private static final FileBasedIndex ourInstance = new FileBasedIndex();

  public interface InputFilter {
    boolean acceptInput(VirtualFile file);
  }

  public interface ValueProcessor<V> {
    boolean process(VirtualFile file, V value);
  }

  public static FileBasedIndex getInstance() {
    return ourInstance;
  }

  /** What the index keeps for one file: empty when its filter does not accept the file. */
  @SuppressWarnings("unchecked")
  public <K, V> Map<K, V> getFileData(ID<K, V> id, VirtualFile file, Project project) {
    // The index is found by the identity of its ID, and its indexer runs on the file at each call;
    // the IDE instead answers from index storage it keeps up to date.
    FileBasedIndexExtension<K, V> index = (FileBasedIndexExtension<K, V>)EXTENSION_POINT_NAME.getExtensionList().stream()
      .filter(e -> e.getName() == id).findFirst().orElseThrow(() -> new IllegalArgumentException("no index " + id.getName()));
    if (file.isDirectory() || !index.getInputFilter().acceptInput(file)) return Map.of();
    Map<K, V> stored = new LinkedHashMap<>();
    try {
      for (Map.Entry<K, V> entry : index.getIndexer().map(new FileContent(file, project)).entrySet()) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        index.getValueExternalizer().save(new DataOutputStream(bytes), entry.getValue());
        stored.put(entry.getKey(), index.getValueExternalizer().read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
      }
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return stored;
  }

  public <K, V> List<V> getValues(ID<K, V> id, K key, GlobalSearchScope scope) {
    List<V> values = new ArrayList<>();
    processValues(id, key, null, (file, value) -> values.add(value), scope);
    return values;
  }

  public <K, V> boolean processValues(ID<K, V> id, K key, VirtualFile inFile, ValueProcessor<V> processor, GlobalSearchScope scope) {
    // Every file of every open project is scanned and re-indexed on each call, where the IDE reads
    // its stored index; a non-null inFile narrows the scan to that one file.
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      for (VirtualFile file : inFile != null ? Set.of(inFile) : files(project)) {
        if (!scope.contains(file)) continue;
        V value = getFileData(id, file, project).get(key);
        if (value != null && !processor.process(file, value)) return false;
      }
    }
    return true;
  }

  public <K> List<K> getAllKeys(ID<K, ?> id, Project project) {
    Set<K> keys = new LinkedHashSet<>();
    for (VirtualFile file : files(project)) keys.addAll(getFileData(id, file, project).keySet());
    return new ArrayList<>(keys);
  }

  private static Set<VirtualFile> files(Project project) {
    Set<VirtualFile> files = new LinkedHashSet<>();
    collect(LocalFileSystem.getInstance().findFileByPath(project.getBasePath()), files);
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
        if (!(entry instanceof LibraryOrderEntry library)) continue;
        for (String url : library.getLibrary().getUrls(OrderRootType.CLASSES)) collect(VirtualFileManager.getInstance().findFileByUrl(url), files);
      }
    }
    return files;
  }

  private static void collect(VirtualFile file, Set<VirtualFile> files) {
    if (file == null || !files.add(file) || !file.isDirectory()) return;
    for (VirtualFile child : file.getChildren()) collect(child, files);
  }
}
