// Stand-in for the Properties plug-in: gives the word to search for a property's key.
package com.intellij.lang.properties.findUsages;

import com.intellij.openapi.project.Project;

public interface PropertySearcher {
  String getKeyToSearch(String propertyName, Project project);
}
