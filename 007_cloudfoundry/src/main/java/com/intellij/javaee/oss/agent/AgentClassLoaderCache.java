/*
 * Caches one URLClassLoader per pair of class path and parent, so agents created with the same
 * files and parent share loaded classes. The method is synchronized, and each loader stays cached
 * for the cache's lifetime.
 */
package com.intellij.javaee.oss.agent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class loaders of agents, one per class path and parent, kept for the agents created after.
 */
public class AgentClassLoaderCache {
  private final Map<List<Object>, URLClassLoader> myClassLoaders = new HashMap<List<Object>, URLClassLoader>();

  public synchronized URLClassLoader getClassLoader(List<File> classPath, ClassLoader parent) throws MalformedURLException {
    // The key is the file list plus the parent, compared by list equality, so the same files in
    // another order get a new loader.
    List<Object> key = new ArrayList<Object>(classPath);
    key.add(parent);
    URLClassLoader result = myClassLoaders.get(key);
    if (result == null) {
      List<URL> urls = new ArrayList<URL>();
      for (File file : classPath) {
        urls.add(file.toURI().toURL());
      }
      result = new URLClassLoader(urls.toArray(new URL[0]), parent);
      myClassLoaders.put(key, result);
    }
    return result;
  }
}
