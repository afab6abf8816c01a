// Stand-in for the IDE host: an editor of a DOM element through a panel, made when the editor is first shown; the
// panel is reset from the model then.
package com.intellij.util.xml.ui;

import com.intellij.openapi.util.Factory;
import com.intellij.util.xml.DomElement;

import javax.swing.Icon;
import javax.swing.JComponent;

public class DomFileEditor extends PerspectiveFileEditor {
  private final String myName;
  private final Icon myIcon;
  private final DomElement myElement;
  private final Factory<? extends CommittablePanel> myPanelFactory;
  private CommittablePanel myPanel;

  private DomFileEditor(String name, Icon icon, DomElement element, Factory<? extends CommittablePanel> panelFactory) {
    myName = name;
    myIcon = icon;
    myElement = element;
    myPanelFactory = panelFactory;
  }

  public static DomFileEditor createDomFileEditor(String name, Icon icon, DomElement element, Factory<? extends CommittablePanel> panelFactory) {
    return new DomFileEditor(name, icon, element, panelFactory);
  }

  @Override
  public String getName() {
    return myName;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public DomElement getDomElement() {
    return myElement;
  }

  @Override
  public JComponent getComponent() {
    if (myPanel == null) {
      myPanel = myPanelFactory.create();
      myPanel.reset();
    }
    return myPanel.getComponent();
  }
}
