// Stand-in for the IDE host: a bean that can't be read from or written to XML.
package com.intellij.util.xmlb;

public class XmlSerializationException extends RuntimeException {
  public XmlSerializationException(String message) {
    super(message);
  }

  public XmlSerializationException(Throwable cause) {
    super(cause);
  }

  public XmlSerializationException(String message, Throwable cause) {
    super(message, cause);
  }
}
