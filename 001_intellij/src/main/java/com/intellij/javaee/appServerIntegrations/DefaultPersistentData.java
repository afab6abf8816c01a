/*
 * Stores server settings as the public fields of the object: DefaultJDOMExternalizer reads them
 * from and writes them to the element. Subclasses add their settings as public fields and inherit
 * both methods.
 */
package com.intellij.javaee.appServerIntegrations;

import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

/**
 * Server settings kept in their public fields, stored as options.
 */
public class DefaultPersistentData implements ApplicationServerPersistentData {
  public void readExternal(Element element) throws InvalidDataException {
    DefaultJDOMExternalizer.readExternal(this, element);
  }

  public void writeExternal(Element element) throws WriteExternalException {
    DefaultJDOMExternalizer.writeExternal(this, element);
  }
}
