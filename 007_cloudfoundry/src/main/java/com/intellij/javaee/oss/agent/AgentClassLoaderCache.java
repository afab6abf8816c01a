package com.intellij.javaee.oss.agent;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One agent class loader per class path, kept for the agents a server model creates one after another.
 */
public class AgentClassLoaderCache {
  private final Map<List<URL>, URLClassLoader> myLoaders = new HashMap<List<URL>, URLClassLoader>();

  public synchronized URLClassLoader getClassLoader(List<URL> classPath, ClassLoader parent) {
    URLClassLoader loader = myLoaders.get(classPath);
    if (loader == null) {
      loader = new URLClassLoader(classPath.toArray(new URL[0]), parent);
      myLoaders.put(classPath, loader);
    }
    return loader;
  }
}
