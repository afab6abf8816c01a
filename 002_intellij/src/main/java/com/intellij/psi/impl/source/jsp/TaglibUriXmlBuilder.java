package com.intellij.psi.impl.source.jsp;

import com.intellij.util.xml.NanoXmlUtil;

import java.io.Reader;

/**
 * Reads the {@code <uri>} ({@code <namespace>} in a facelets taglib), {@code <short-name>}, version
 * ({@code <tlib-version>}, or {@code <tlibversion>} in JSP 1.1 descriptors) and facelets {@code <library-class>} that are
 * direct children of a taglib's root, in any namespace.
 */
public class TaglibUriXmlBuilder extends NanoXmlUtil.BaseXmlBuilder {
  private int myDepth;
  private String myElement;
  private final StringBuilder myText = new StringBuilder();
  private String myUri;
  private String myShortName;
  private String myVersion;
  private String myLibraryClass;

  @Override
  public void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr) {
    myDepth++;
    myElement = myDepth == 2 ? name : null;
    myText.setLength(0);
  }

  @Override
  public void addPCData(Reader reader, String systemID, int lineNr) throws Exception {
    if (myElement == null) return;
    char[] chars = new char[256];
    for (int n; (n = reader.read(chars)) > 0; ) myText.append(chars, 0, n);
  }

  @Override
  public void endElement(String name, String nsPrefix, String nsURI) {
    if (myElement != null) {
      String text = myText.toString().trim();
      switch (myElement) {
        case "uri", "namespace" -> myUri = text;
        case "library-class" -> myLibraryClass = text;
        case "short-name", "shortname" -> myShortName = text;
        case "tlib-version", "tlibversion" -> myVersion = text;
      }
      myElement = null;
    }
    myDepth--;
  }

  public boolean isUriFound() {
    return myUri != null;
  }

  public String getUri() {
    return myUri;
  }

  public String getShortName() {
    return myShortName;
  }

  public String getVersion() {
    return myVersion;
  }

  public String getLibraryClass() {
    return myLibraryClass;
  }
}
