package com.intellij.javaee.appServerIntegrations;

import com.intellij.openapi.util.JDOMExternalizable;

/**
 * The settings of one server installation, kept in the DATA element of the server's entry in the servers registry.
 */
public interface ApplicationServerPersistentData extends JDOMExternalizable {
}
