// Stand-in for the IDE host: one run of a generic build step in a build: its targets, their items, the processing of
// the changed items.
package com.intellij.openapi.compiler.generic;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.project.Project;

import java.util.List;

public abstract class GenericCompilerInstance<T, Item extends CompileItem<Key, SourceState, OutputState>, Key, SourceState, OutputState> {
  protected final CompileContext myContext;

  protected GenericCompilerInstance(CompileContext context) {
    myContext = context;
  }

  protected Project getProject() {
    return myContext.getProject();
  }

  public abstract List<T> getAllTargets();

  public abstract List<T> getSelectedTargets();

  public abstract void processObsoleteTarget(String targetId, List<GenericCompilerCacheState<Key, SourceState, OutputState>> obsoleteItems);

  public abstract List<Item> getItems(T target);

  public abstract void processItems(T target, List<GenericCompilerProcessingItem<Item, SourceState, OutputState>> changedItems,
                                    List<GenericCompilerCacheState<Key, SourceState, OutputState>> obsoleteItems,
                                    OutputConsumer<Item> consumer);

  public interface OutputConsumer<Item extends CompileItem<?, ?, ?>> {
    void addProcessedItem(Item sourceItem);
  }
}
