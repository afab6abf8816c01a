package com.intellij.jsp.impl;

/**
 * The descriptor of a custom tag (of a tag library): its content type follows the body content it declares; a
 * "scriptless" body is content type 101.
 */
public abstract class CustomTagDescriptorBase implements JspElementDescriptor {
  public static final int CONTENT_TYPE_SCRIPTLESS = 101;

  /** The declared {@code <body-content>}: empty, scriptless, tagdependent or JSP. */
  protected abstract String getBodyContent();

  @Override
  public int getContentType() {
    return switch (getBodyContent().toLowerCase(java.util.Locale.ROOT)) {
      case "empty" -> CONTENT_TYPE_EMPTY;
      case "scriptless" -> CONTENT_TYPE_SCRIPTLESS;
      case "tagdependent" -> CONTENT_TYPE_MIXED;
      default -> CONTENT_TYPE_ANY;
    };
  }
}
