package com.intellij.javaee.module.view.web.editor;

import com.intellij.javaee.model.xml.web.Servlet;
import com.intellij.openapi.project.Project;

/**
 * A servlet of a web facet opened as a file.
 */
public interface ServletAsVirtualFile {
  Servlet findElement(Project project);

  String getPresentableName();
}
