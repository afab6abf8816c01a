package com.intellij.javaee.oss.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.InputSource;

/**
 * Reads a value from an XML configuration file. Subclasses override one of the two hooks: the document or its root element.
 */
public abstract class ConfigFileWrapper<T> {

  /**
   * @return the hook's value, or null when the file is missing or is not well-formed XML
   */
  @Nullable
  public T get(File file) {
    if (!file.isFile()) {
      return null;
    }
    try {
      SAXBuilder builder = new SAXBuilder();
      // DTDs named by the file are not fetched
      builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      return doGet(builder.build(file));
    }
    catch (JDOMException | IOException e) {
      return null;
    }
  }

  protected T doGet(Document document) throws JDOMException, IOException {
    return doGet(document.getRootElement());
  }

  protected T doGet(Element root) throws JDOMException {
    return null;
  }
}
