/*
 * Shows a dialog that collects a web component's name, default package, class name and whether to
 * create an annotated class, then stores the accepted values in the supplied data holder. The
 * constructor builds the Swing layout first, then wraps a PrefixNameSuffixPanel whose callbacks
 * keep the class field and the OK button in step with the name. updateNames rebuilds the fully
 * qualified class name from the prefix, raw name, suffix and package, but only while the user has
 * not edited the class part. It also records the name and package it used, so the next call can
 * tell generated text from typed text. On OK, the values are copied to the holder and checked for
 * uniqueness before the dialog closes.
 */
package com.intellij.javaee.module.view.web;

import com.intellij.ide.util.PackageChooserDialog;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.JavaeeCodeStyleSettings;
import com.intellij.javaee.NewAbstractDataHolder;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.module.view.PrefixNameSuffixPanel;
import com.intellij.javaee.module.view.common.InheritedClassBrowseButtonListener;
import com.intellij.openapi.help.HelpManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CreateClassUtil;
import com.intellij.ui.FieldPanel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebCreateDialog extends DialogWrapper {
  private FieldPanel myDefaultPackage;
  /**
   * Raw name used the last time the class field was generated; starting at "" makes the first
   * comparison prefix plus suffix alone.
   */
  private String myOldName = "";
  private FieldPanel myClass;
  private JPanel myPanel;
  private JPanel myNamePanel;
  private JCheckBox myCreateAnnotatedClassCheckBox;

  private final Project myProject;
  private final NewAbstractDataHolder myDataHolder;
  /**
   * Package in effect at the last regeneration; a package part in the class field that still
   * equals it is treated as generated, not typed.
   */
  private String myOldDefaultPackage;
  private final PrefixNameSuffixPanel myPrefixNameSuffixPanel;
  private final String myBaseClass;
  private final String myEntityName;
  private final String myHelpTopic;

  /**
   * A null root means there is no deployment descriptor, which forces the annotated option on and
   * leaves the uniqueness list empty.
   */
  public WebCreateDialog(@Nullable final WebApp root,
                         final NewAbstractDataHolder dataHolder,
                         final String title, Project project, final String baseClass, final String entityName, final String helpTopic) {
    super(project, true);

    myProject = project;
    myDataHolder = dataHolder;

    myBaseClass = baseClass;
    myEntityName = entityName;
    myHelpTopic = helpTopic;
    // Must run before the checkbox and name panel are touched below, because it is what creates
    // them.
    setupUI();

    // without a deployment descriptor only the annotated form is possible
    if (root == null) {
      myCreateAnnotatedClassCheckBox.setSelected(true);
      myCreateAnnotatedClassCheckBox.setEnabled(false);
    } else {
      JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
      // The annotated option is preselected only when javax.servlet.annotation.WebServlet resolves
      // anywhere in the project's full search scope.
      myCreateAnnotatedClassCheckBox.setSelected(facade.findClass("javax.servlet.annotation.WebServlet",GlobalSearchScope.allScope(project)) !=null);
    }

    myPrefixNameSuffixPanel = new PrefixNameSuffixPanel("&Name:", myProject) {
      @NotNull
      protected String correctRawName(String rawName) {
        return rawName;
      }

      protected Collection getExistingElements() {
        return root == null ? Collections.EMPTY_LIST : root.getServlets();
      }

      protected String getPrefix(JavaeeCodeStyleSettings styleSettings) {
        return dataHolder.getNamePrefix(styleSettings);
      }

      protected String getSuffix(JavaeeCodeStyleSettings styleSettings) {
        return dataHolder.getNameSuffix(styleSettings);
      }

      // Each name edit rewrites the class field where it is still generated, then re-checks
      // whether OK may be enabled.
      public void nameChanged() {
        updateNames();
        updateOKAction();
      }

      // A code style change re-reads the prefix and suffix and reloads the class and package
      // fields from the data holder, replacing whatever was typed there.
      public void codeStyleChanged() {
        refreshControls();
      }
    };


    myNamePanel.setLayout(new BorderLayout());
    myNamePanel.add(myPrefixNameSuffixPanel.getComponent(), BorderLayout.CENTER);
    myPrefixNameSuffixPanel.setFullNameAndUpdate(dataHolder.getName());

    // Order matters: the fields get their listeners and components first, then their text is
    // filled from the holder, then the class name is regenerated from that text.
    setupControls();
    changeControlsType();
    refreshControls();
    updateNames();

    init();
    setTitle(title);
  }

  private void changeControlsType() {
      // The class browse button gets a chooser built from the base class and entity name, and the
      // component is created only after the listener is set.
      final InheritedClassBrowseButtonListener chooser = new InheritedClassBrowseButtonListener(myBaseClass, J2EEBundle
      .message("dialog.title.choose.class", myEntityName), myProject);
      myClass.setBrowseButtonActionListener(chooser);
      myClass.createComponent();
      myPanel.doLayout();
  }

  private void refreshControls() {
    myPrefixNameSuffixPanel.resetPrefixSuffixAndUpdate();
    myClass.setText(myDataHolder.getClassName());
    myDefaultPackage.setText(myDataHolder.getPackage());
  }

  @NotNull
  protected Action[] createActions() {
    // Help is included here so that doHelpAction can open the topic passed to the constructor.
    return new Action[]{getOKAction(), getCancelAction(), getHelpAction()};
  }

  protected void doHelpAction() {
    HelpManager.getInstance().invokeHelp(myHelpTopic);
  }

  public JComponent getPreferredFocusedComponent() {
    return myPrefixNameSuffixPanel.getPreferredFocusedComponent();
  }

  public JComponent createCenterPanel() {
    return myPanel;
  }

  private void setupControls() {
    myDefaultPackage.setLabelText(J2EEBundle.message("label.servlet.properties.package"));
    myDefaultPackage.setBrowseButtonActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PackageChooserDialog packageChooser = new PackageChooserDialog(J2EEBundle.message("dialog.title.choose.package", myEntityName), myProject);
        packageChooser.selectPackage(myDefaultPackage.getText());
        packageChooser.show();

        PsiPackage aPackage = packageChooser.getSelectedPackage();
        if (aPackage != null) myDefaultPackage.setText(aPackage.getQualifiedName());
      }
    });
    // Changing the package regenerates the class field, so a generated class name follows the new
    // package.
    myDefaultPackage.setChangeListener(new Runnable() {
      public void run() {
        updateNames();
      }
    });
    myDefaultPackage.createComponent();

    myClass.setLabelText(J2EEBundle.message("label.properties.class"));
    // Edits to the class field only re-validate; they do not touch the name.
    myClass.setChangeListener(new Runnable() {
      public void run() {
        updateOKAction();
      }
    });
    myClass.createComponent();
  }

  /**
   * OK stays enabled only while the class text is a qualified name and the package is empty or
   * qualified, so "com.a" passes and an empty package is accepted.
   */
  private void updateOKAction() {
    final PsiNameHelper nameHelper = PsiNameHelper.getInstance(myProject);
    setOKActionEnabled(
      nameHelper.isQualifiedName(getClassName()) &&
      (getDefaultPackageName().isEmpty() || nameHelper.isQualifiedName(getDefaultPackageName()))
    );
  }

  private void updateNames() {
    updateNameField(myClass, myPrefixNameSuffixPanel.getPrefix(), myPrefixNameSuffixPanel.getSuffix());
    myOldName = myPrefixNameSuffixPanel.getIdentifierCompatibleRawName();
    myOldDefaultPackage = getDefaultPackageName();
  }

  /**
   * Example with prefix "", suffix "Filter", old name "My", old package "com.a" and field
   * "com.a.MyFilter": the package matches the old one and "MyFilter" equals "" + "My" + "Filter",
   * so a new raw name "Log" gives "com.a.LogFilter". A typed "com.a.Custom" is left alone. A
   * trailing dot is dropped before the split.
   */
  private void updateNameField(FieldPanel field, String prefix, String suffix) {
    String s = field.getText();
    if (StringUtil.endsWithChar(s,'.')) s = s.substring(0,s.length()-1);

    String defaultPackage = CreateClassUtil.extractPackage(s);
    // An empty or unchanged package part is replaced by the current package field, so package
    // edits flow into a generated name.
    if (defaultPackage.length() == 0 || defaultPackage.equals(myOldDefaultPackage))
      defaultPackage = getDefaultPackageName();

    String className = CreateClassUtil.extractClassName(s);

    // only regenerate the class name if the user has not edited it
    if (className.length() == 0 || className.equals(prefix + myOldName + suffix)) {
      field.setText(CreateClassUtil.makeFQName(defaultPackage, prefix + myPrefixNameSuffixPanel.getIdentifierCompatibleRawName() + suffix));
    }
  }

  @NotNull
  private String getDefaultPackageName() {
    String defaultPackage = myDefaultPackage.getText();
    if (defaultPackage == null) defaultPackage = "";
    if (StringUtil.endsWithChar(defaultPackage,'.')) defaultPackage = defaultPackage.substring(0,defaultPackage.length()-1);

    return defaultPackage;
  }

  protected void doOKAction() {
    // A rejected check keeps the dialog open; the holder has already received the entered values
    // by then.
    if (!isDataValid()) return;
    super.doOKAction();
  }

  private String getServletName() {
    return myPrefixNameSuffixPanel.getFullName();
  }

  private String getClassName() {
    return myClass.getText();
  }

  private void updateServletInfo() {
    myDataHolder.setName(getServletName());
    myDataHolder.setClassName(getClassName());
    myDataHolder.setPackage(getDefaultPackageName());
  }

  private boolean isDataValid() {
    // Copies the fields into the holder first, because the uniqueness check reads the holder and
    // not the fields.
    updateServletInfo();

    if (!myDataHolder.checkNameIsUnique()) {
      final String errorString = J2EEBundle.message("message.text.exists", myEntityName, myDataHolder.getName());
      Messages.showMessageDialog(myProject, errorString, J2EEBundle.message("message.title.error"), Messages.getErrorIcon());
      return false;
    }
    return true;
  }

  public boolean isCreateAnnotatedClass() {
    return myCreateAnnotatedClassCheckBox.isSelected();
  }

  /**
   * Builds a five-row, one-column grid: the name panel, the package field, the class field, the
   * checkbox, and a spacer in the last row that takes up extra vertical space.
   */
  private void setupUI() {
    JPanel panel1 = new JPanel();
    myPanel = panel1;
    panel1.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    FieldPanel fieldPanel1 = new FieldPanel();
    myDefaultPackage = fieldPanel1;
    panel1.add(fieldPanel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(250, -1), null));
    FieldPanel fieldPanel2 = new FieldPanel();
    myClass = fieldPanel2;
    panel1.add(fieldPanel2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(250, -1), null));
    JPanel panel2 = new JPanel();
    myNamePanel = panel2;
    panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, -1, false, false));
    panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer1 = new Spacer();
    panel1.add(spacer1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    JCheckBox checkBox1 = new JCheckBox();
    myCreateAnnotatedClassCheckBox = checkBox1;
    checkBox1.setText("Create Java EE 6 annotated class");
    panel1.add(checkBox1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
  }

  /**
   * Returns the same panel as createCenterPanel.
   */
  public JComponent $$$getRootComponent$$$() {
      return myPanel;
  }
}
