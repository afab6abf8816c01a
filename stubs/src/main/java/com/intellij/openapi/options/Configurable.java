// Stand-in for the IDE host: a settings page with a name and help topic.
package com.intellij.openapi.options;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  default String getHelpTopic() {
    return null;
  }

  /** A page that scrolls by itself. */
  interface NoScroll {
  }
}
