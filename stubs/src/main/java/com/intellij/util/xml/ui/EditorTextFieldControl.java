// Stand-in for the IDE host: a form control that edits a DOM value as text in an editor field of its component (T).
package com.intellij.util.xml.ui;

import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;
import com.intellij.util.xml.DomElement;

import javax.swing.JComponent;

public abstract class EditorTextFieldControl<T extends JComponent> {
  private final DomWrapper<String> myDomWrapper;

  protected EditorTextFieldControl(DomWrapper<String> domWrapper) {
    this(domWrapper, false);
  }

  protected EditorTextFieldControl(DomWrapper<String> domWrapper, boolean commitOnEveryChange) {
    myDomWrapper = domWrapper;
  }

  protected abstract EditorTextField getEditorTextField(T component);

  protected abstract T createMainComponent(T boundedComponent, Project project);

  public DomElement getDomElement() {
    return myDomWrapper.getExistingDomElement();
  }

  protected String getValue() {
    String value = myDomWrapper.getValue();
    return value == null ? "" : value;
  }

  protected void setValue(String value) {
    myDomWrapper.setValue(value);
  }
}
