package com.intellij.javaee.oss.cloud.agent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps a list on a cloud in step with a model of wrappers: the model is read from the cloud's items, and a model set
 * creates the items that are new in it and deletes those that are missing from it.
 *
 * @param <M> the model, a list of wrappers
 * @param <I> an item as the cloud's client gives it
 * @param <W> the wrapper of an item; its toString is the item's id
 */
public abstract class CloudListWrapper<M, I, W> {
  public M getModel() {
    List<W> wrappers = new ArrayList<W>();
    for (I item : loadItems()) {
      wrappers.add(wrapItem(item));
    }
    return createModel(wrappers);
  }

  public void setModel(M model) {
    Set<String> kept = new HashSet<String>();
    for (W wrapper : getWrappers(model)) {
      kept.add(wrapper.toString());
    }
    Set<String> existing = new HashSet<String>();
    for (I item : loadItems()) {
      String id = wrapItem(item).toString();
      existing.add(id);
      if (!kept.contains(id)) {
        deleteItem(id);
      }
    }
    for (W wrapper : getWrappers(model)) {
      if (!existing.contains(wrapper.toString())) {
        createItem(wrapper);
      }
    }
  }

  protected abstract List<I> loadItems();

  protected abstract void deleteItem(String id);

  protected abstract void createItem(W wrapper);

  protected abstract W wrapItem(I item);

  protected abstract M createModel(List<W> wrappers);

  protected abstract W[] getWrappers(M model);
}
