/*
 * Lays out a two-column grid with the relationship name and one multiplicity combo box per bean.
 * Both public constructors delegate to the private one, which stores the ejb-jar root, the
 * relation (null when creating) and the two bean names. When editing, the fields are then filled
 * from the relation's first two roles. On OK, a single write command creates the relation if
 * needed, writes its name, and updates or adds the two roles before the dialog closes.
 */
package com.intellij.javaee.module.view.ejb.moduleLevel;

import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.model.enums.Multiplicity;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.EjbRelation;
import com.intellij.javaee.model.xml.ejb.EjbRelationshipRole;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.GridLayout;
import java.util.List;

/**
 * Edits a container-managed relationship of ejb-jar.xml (its name and each role's multiplicity), or makes a new one
 * between two entity beans, named by their ejb-names.
 */
public class EditEjbRelationshipDialog extends DialogWrapper {
  private final EjbJar myEjbJar;
  private final EjbRelation myRelation;
  private final String[] myEjbNames;
  private final JPanel myPanel = new JPanel(new GridLayout(0, 2));
  private final JTextField myName = new JTextField();
  private final JComboBox<Multiplicity> myMultiplicity1 = new JComboBox<>(Multiplicity.values());
  private final JComboBox<Multiplicity> myMultiplicity2 = new JComboBox<>(Multiplicity.values());

  public EditEjbRelationshipDialog(EjbRelation relation) {
    // The ejb-jar is found among the relation's parents, and the bean names come from the first
    // two roles.
    this(relation.getParentOfType(EjbJar.class, true), relation, roleEjbName(relation, 0), roleEjbName(relation, 1));
    // These settings follow this(...) because the delegating call must be the constructor's first
    // statement.
    myName.setText(relation.getEjbRelationName().getValue());
    List<EjbRelationshipRole> roles = relation.getEjbRelationshipRoles();
    // The size checks let a relation with fewer than two roles open; for a missing role the combo
    // keeps its default first value.
    if (roles.size() > 0) myMultiplicity1.setSelectedItem(roles.get(0).getMultiplicity().getValue());
    if (roles.size() > 1) myMultiplicity2.setSelectedItem(roles.get(1).getMultiplicity().getValue());
  }

  public EditEjbRelationshipDialog(EjbJar ejbJar, String ejbName1, String ejbName2) {
    this(ejbJar, null, ejbName1, ejbName2);
  }

  private EditEjbRelationshipDialog(EjbJar ejbJar, EjbRelation relation, String ejbName1, String ejbName2) {
    super(ejbJar.getPsiManager().getProject(), true);
    myEjbJar = ejbJar;
    myRelation = relation;
    myEjbNames = new String[]{ejbName1, ejbName2};
    myPanel.add(new JLabel(J2EEBundle.message("label.ejb.relation.name")));
    myPanel.add(myName);
    myPanel.add(new JLabel(J2EEBundle.message("label.ejb.relation.multiplicity.0", ejbName1)));
    myPanel.add(myMultiplicity1);
    myPanel.add(new JLabel(J2EEBundle.message("label.ejb.relation.multiplicity.0", ejbName2)));
    myPanel.add(myMultiplicity2);
    setTitle(J2EEBundle.message("dialog.title.ejb.relationship"));
    init();
  }

  private static String roleEjbName(EjbRelation relation, int index) {
    List<EjbRelationshipRole> roles = relation.getEjbRelationshipRoles();
    // For a relation with one role, index 0 gives a name and index 1 gives null.
    return roles.size() > index ? roles.get(index).getRelationshipRoleSource().getEjbName().getValue() : null;
  }

  @Override
  protected JComponent createCenterPanel() {
    return myPanel;
  }

  /** Writes the relationship: the name, and for each role its bean and multiplicity ("One" or "Many"). */
  @Override
  protected void doOKAction() {
    new WriteCommandAction.Simple<Object>(myEjbJar.getPsiManager().getProject()) {
      @Override
      protected void run() {
        // A null relation means the creating constructor was used, so a new relation is appended
        // under relationships.
        EjbRelation relation = myRelation != null ? myRelation : myEjbJar.getRelationships().addEjbRelation();
        relation.getEjbRelationName().setStringValue(myName.getText().trim());
        Multiplicity[] multiplicities = {(Multiplicity)myMultiplicity1.getSelectedItem(), (Multiplicity)myMultiplicity2.getSelectedItem()};
        for (int i = 0; i < 2; i++) {
          // The role list is reread on each pass because an earlier addEjbRelationshipRole may
          // have grown it. For a new relation, pass 0 adds the first role and pass 1 the second.
          List<EjbRelationshipRole> roles = relation.getEjbRelationshipRoles();
          EjbRelationshipRole role = roles.size() > i ? roles.get(i) : relation.addEjbRelationshipRole();
          // A null name, from a role missing when editing, leaves that role's bean source
          // unwritten.
          if (myEjbNames[i] != null) role.getRelationshipRoleSource().getEjbName().setStringValue(myEjbNames[i]);
          // A constant named MANY becomes "many" and then "Many".
          role.getMultiplicity().setStringValue(StringUtil.capitalize(multiplicities[i].name().toLowerCase()));
        }
      }
    }.execute();
    // This runs after execute returns, so the dialog closes once the model has been written.
    super.doOKAction();
  }
}
