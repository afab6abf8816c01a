// Stand-in for the IDE host: what a schema or tag library declares for a tag.
package com.intellij.xml;

public interface XmlElementDescriptor {
  int CONTENT_TYPE_EMPTY = 1;
  int CONTENT_TYPE_ANY = 2;
  int CONTENT_TYPE_CHILDREN = 3;
  int CONTENT_TYPE_MIXED = 4;

  String getDefaultName();

  int getContentType();
}
