/*
 * An account chooser limited to the OpenShift cloud type alone, so it offers only accounts of that
 * server type.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.remoteServer.util.CloudAccountSelectionEditor;

import java.util.Collections;

/**
 * Chooses one of the OpenShift accounts.
 */
public class OSAccountSelectionEditor extends CloudAccountSelectionEditor {
  public OSAccountSelectionEditor() {
    super(Collections.singletonList(OSCloudType.getInstance()));
  }
}
