// Stand-in for the IDE host: a group of file templates in Settings / File Templates, with its subgroups.
package com.intellij.ide.fileTemplates;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public class FileTemplateGroupDescriptor {
  private final String myTitle;
  private final List<FileTemplateGroupDescriptor> myChildren;
  private final List<String> myTemplates = new ArrayList<>();

  public FileTemplateGroupDescriptor(String title, Icon icon, FileTemplateGroupDescriptor... children) {
    myTitle = title;
    myChildren = List.of(children);
  }

  public void addTemplate(String templateName) {
    myTemplates.add(templateName);
  }

  public String getTitle() {
    return myTitle;
  }

  public List<FileTemplateGroupDescriptor> getChildren() {
    return myChildren;
  }

  public List<String> getTemplates() {
    return myTemplates;
  }
}
