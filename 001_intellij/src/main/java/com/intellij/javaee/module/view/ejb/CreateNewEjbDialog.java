/*
 * Shows a one-field dialog prefilled with the bean's current name, or with the holder's unique
 * name when the bean has none. OK writes the trimmed text into the holder. The dialog closes only
 * if that text is non-empty and checkNameIsUnique returns true; otherwise it stays open.
 */
package com.intellij.javaee.module.view.ejb;

import com.intellij.javaee.EjbDataHolder;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the name of a new enterprise bean, unique among the beans of the facet; OK puts it in the bean's data.
 */
public class CreateNewEjbDialog extends DialogWrapper {
  private final EjbDataHolder myEjbInfo;
  private final JPanel myPanel = new JPanel();
  private final JTextField myName;

  public CreateNewEjbDialog(Project project, EjbDataHolder ejbInfo, EjbFacet facet) {
    super(project, true);
    myEjbInfo = ejbInfo;
    myName = new JTextField(ejbInfo.getName() != null ? ejbInfo.getName() : ejbInfo.getUniqueName());
    myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
    myPanel.add(new JLabel(J2EEBundle.message("label.text.ejb.name")));
    myPanel.add(myName);
    setTitle(J2EEBundle.message("dialog.title.new.typename", J2EEBundle.message("ejb.type")));
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return myPanel;
  }

  @Override
  protected void doOKAction() {
    String name = myName.getText().trim();
    // The name is stored before the checks, so a rejected name stays in the holder even if the
    // dialog is then cancelled.
    myEjbInfo.setName(name);
    if (!name.isEmpty() && myEjbInfo.checkNameIsUnique()) super.doOKAction();
  }

  public EjbDataHolder getEjbInfo() {
    return myEjbInfo;
  }
}
