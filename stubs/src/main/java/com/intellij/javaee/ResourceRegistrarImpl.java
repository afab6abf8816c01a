// Stand-in for the IDE host: holds the schema and DTD files registered for URLs (the host's external resources).
package com.intellij.javaee;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceRegistrarImpl implements ResourceRegistrar {
  private final Map<String, URL> myResources = new LinkedHashMap<>();

  /** The file is a class-path resource relative to the class; a null value when there is none. */
  public void addInternalResource(String url, String fileName, Class<?> aClass) {
    myResources.put(url, aClass.getResource(fileName));
  }

  public Map<String, URL> getResources() {
    return myResources;
  }
}
