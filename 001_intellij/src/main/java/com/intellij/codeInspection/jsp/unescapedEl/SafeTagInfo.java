package com.intellij.codeInspection.jsp.unescapedEl;

/**
 * A tag of a tag library that writes a value given in one of its attributes safely, such as {@code <c:url value="...">}.
 */
public class SafeTagInfo {
  private final String myUri;
  private final String myTagName;
  private final String myAttributeName;
  private final boolean myEmpty;

  /** @param empty whether the tag is written without a body */
  public SafeTagInfo(String uri, String tagName, String attributeName, boolean empty) {
    myUri = uri;
    myTagName = tagName;
    myAttributeName = attributeName;
    myEmpty = empty;
  }

  public String getUri() {
    return myUri;
  }

  public String getTagName() {
    return myTagName;
  }

  public String getAttributeName() {
    return myAttributeName;
  }

  public boolean isEmpty() {
    return myEmpty;
  }
}
