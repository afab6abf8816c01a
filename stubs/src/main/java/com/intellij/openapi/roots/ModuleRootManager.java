// Stand-in for the IDE host: the dependencies of each module, kept in memory.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one manager per module in a weak map. Each manager holds the module's order entries, its
 * source roots with a test flag, and its content roots. getModifiableModel copies all three into a
 * Model, and commit replaces the manager's lists with the Model's under the manager's lock.
 */
public class ModuleRootManager implements ModuleRootModel {
  private static final Map<Module, ModuleRootManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Module myModule;
  private final List<OrderEntry> myEntries = new ArrayList<>();
  /** source root URL -> is a test root */
  private final Map<String, Boolean> mySourceFolders = new LinkedHashMap<>();
  private final List<String> myContentRoots = new ArrayList<>();

  private ModuleRootManager(Module module) {
    myModule = module;
  }

  public static ModuleRootManager getInstance(Module module) {
    return ourInstances.computeIfAbsent(module, ModuleRootManager::new);
  }

  @Override
  public Module getModule() {
    return myModule;
  }

  @Override
  public synchronized OrderEntry[] getOrderEntries() {
    return myEntries.toArray(new OrderEntry[0]);
  }

  /** The modules this one depends on: none, as the order entries here name no modules. */
  public Module[] getDependencies() {
    return new Module[0];
  }

  public VirtualFile[] getSourceRoots() {
    return java.util.Arrays.stream(getSourceRootUrls(false)).map(url -> VirtualFileManager.getInstance().findFileByUrl(url))
      .filter(java.util.Objects::nonNull).toArray(VirtualFile[]::new);
  }

  @Override
  public synchronized String[] getSourceRootUrls(boolean includingTests) {
    return sourceRootUrls(mySourceFolders, includingTests);
  }

  @Override
  public synchronized String[] getContentRootUrls() {
    return myContentRoots.toArray(new String[0]);
  }

  private static String[] sourceRootUrls(Map<String, Boolean> folders, boolean includingTests) {
    return folders.entrySet().stream().filter(e -> includingTests || !e.getValue()).map(Map.Entry::getKey).toArray(String[]::new);
  }

  public ModifiableRootModel getModifiableModel() {
    return new Model();
  }

  private final class Model implements ModifiableRootModel {
    private final List<OrderEntry> myModelEntries = new ArrayList<>(List.of(ModuleRootManager.this.getOrderEntries()));
    private final Map<String, Boolean> myModelSourceFolders = new LinkedHashMap<>(mySourceFolders);
    private final List<String> myModelContentRoots = new ArrayList<>(myContentRoots);

    @Override
    public String[] getContentRootUrls() {
      return myModelContentRoots.toArray(new String[0]);
    }

    @Override
    public void addContentEntry(String url) {
      myModelContentRoots.add(url);
    }

    @Override
    public String[] getSourceRootUrls(boolean includingTests) {
      return sourceRootUrls(myModelSourceFolders, includingTests);
    }

    @Override
    public void addSourceFolder(String url, boolean isTestSource) {
      myModelSourceFolders.put(url, isTestSource);
    }

    @Override
    public Module getModule() {
      return myModule;
    }

    @Override
    public Project getProject() {
      return myModule.getProject();
    }

    @Override
    public OrderEntry[] getOrderEntries() {
      return myModelEntries.toArray(new OrderEntry[0]);
    }

    @Override
    public LibraryOrderEntry addLibraryEntry(Library library) {
      LibraryOrderEntry entry = new LibraryOrderEntry(library);
      myModelEntries.add(entry);
      return entry;
    }

    @Override
    public void removeOrderEntry(OrderEntry entry) {
      myModelEntries.remove(entry);
    }

    @Override
    public void commit() {
      synchronized (ModuleRootManager.this) {
        myEntries.clear();
        myEntries.addAll(myModelEntries);
        mySourceFolders.clear();
        mySourceFolders.putAll(myModelSourceFolders);
        myContentRoots.clear();
        myContentRoots.addAll(myModelContentRoots);
      }
    }
  }
}
