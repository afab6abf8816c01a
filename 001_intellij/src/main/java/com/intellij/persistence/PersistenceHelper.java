/*
 * Holds one process-wide instance that owns a single model browser and a single manipulators
 * registry, so every caller of getHelper shares them.
 */
package com.intellij.persistence;

import com.intellij.persistence.model.manipulators.ManipulatorsRegistry;
import com.intellij.persistence.util.PersistenceModelBrowser;

/**
 * The entry to the persistence model shared by the persistence facets.
 */
public class PersistenceHelper {
  /**
   * Created when the class loads; the fields below are made with it and never replaced.
   */
  private static final PersistenceHelper ourInstance = new PersistenceHelper();
  private final PersistenceModelBrowser mySharedModelBrowser = new PersistenceModelBrowser();
  private final ManipulatorsRegistry myManipulatorsRegistry = new ManipulatorsRegistry();

  public static PersistenceHelper getHelper() {
    return ourInstance;
  }

  public ManipulatorsRegistry getManipulatorsRegistry() {
    return myManipulatorsRegistry;
  }

  public PersistenceModelBrowser getSharedModelBrowser() {
    return mySharedModelBrowser;
  }
}
