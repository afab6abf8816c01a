// Stand-in for the IDE host: a pane showing documentation.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.Disposable;

import javax.swing.JEditorPane;

public class DocumentationComponent extends JEditorPane implements Disposable {
  public DocumentationComponent(DocumentationManager manager) {
    setEditable(false);
  }

  @Override
  public void dispose() {
  }
}
