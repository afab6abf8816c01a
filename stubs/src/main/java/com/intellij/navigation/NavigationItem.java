// Stand-in for the IDE host: an element the user can navigate to.
package com.intellij.navigation;

public interface NavigationItem {
  String getName();
}
