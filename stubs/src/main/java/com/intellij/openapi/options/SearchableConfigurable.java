// Stand-in for the IDE host: a settings page found by id.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
  String getId();

  default Runnable enableSearch(String option) {
    return null;
  }
}
