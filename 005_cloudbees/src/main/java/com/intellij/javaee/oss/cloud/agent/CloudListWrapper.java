package com.intellij.javaee.oss.cloud.agent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps a model of a cloud account's items (databases, services, ...) in step with the account: the model is made from the
 * items there, and a model handed back creates the items marked new and deletes those no longer in it.
 *
 * @param <M> the model
 * @param <I> an item as the cloud's client gives it
 * @param <W> an item as the model holds it
 */
public abstract class CloudListWrapper<M, I, W extends CloudListWrapper.Item> {
  /**
   * @return the model of the items there; null when they can't be listed
   */
  public M getModel() {
    List<I> items = loadItems();
    if (items == null) return null;
    List<W> wrappers = new ArrayList<W>();
    for (I item : items) {
      wrappers.add(wrapItem(item));
    }
    return createModel(wrappers);
  }

  public void setModel(M model) {
    List<I> items = loadItems();
    if (items == null) return;
    Set<String> kept = new HashSet<String>();
    for (W wrapper : getWrappers(model)) {
      kept.add(wrapper.getName());
    }
    for (I item : items) {
      String name = wrapItem(item).getName();
      if (!kept.contains(name)) deleteItem(name);
    }
    for (W wrapper : getWrappers(model)) {
      if (wrapper.isNew()) createItem(wrapper);
    }
  }

  protected abstract List<I> loadItems();

  protected abstract void deleteItem(String name);

  protected abstract void createItem(W item);

  protected abstract W wrapItem(I item);

  protected abstract M createModel(List<W> items);

  protected abstract W[] getWrappers(M model);

  /**
   * An item of a model: its name, and whether it is to be created.
   */
  public interface Item {
    String getName();

    boolean isNew();
  }
}
