package com.intellij.javaee.oss.admin;

/**
 * Hears what a started admin reports that is not tied to one deployment.
 */
public interface JavaeeAdminStartCallback {
  void errorOccurred(String message);
}
