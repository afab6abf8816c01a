// Stand-in for the IDE host: one version a framework group offers in the framework tree.
package com.intellij.framework;

public interface FrameworkGroupVersion {
  String getId();

  String getPresentableName();
}
