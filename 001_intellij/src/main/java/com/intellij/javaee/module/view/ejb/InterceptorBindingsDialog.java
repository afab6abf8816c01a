package com.intellij.javaee.module.view.ejb;

import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.ejb.EjbCommonModelUtil;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.xml.ejb.AssemblyDescriptor;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.InterceptorBinding;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.xml.GenericDomValue;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Edits the beans of an EJB facet an interceptor class is bound to: one check box per bean, on when an
 * interceptor-binding of ejb-jar.xml binds the class to the bean. On OK, bindings are added for the beans checked and
 * the class is taken out of the bindings of the beans cleared.
 */
public class InterceptorBindingsDialog extends DialogWrapper {
  private final String myInterceptorClassName;
  private final EjbJar myEjbJar;
  private final Map<String, JCheckBox> myBeans = new LinkedHashMap<>();
  private final JPanel myPanel = new JPanel();

  public InterceptorBindingsDialog(Project project, String interceptorClassName, EjbFacet facet) {
    super(project, true);
    myInterceptorClassName = interceptorClassName;
    myEjbJar = facet.getXmlRoot();
    myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
    for (EnterpriseBean bean : EjbCommonModelUtil.getAllEjbs(project, facet.getModule(), facet)) {
      String name = bean.getEjbName().getStringValue();
      if (name == null || myBeans.containsKey(name)) continue;
      JCheckBox checkBox = new JCheckBox(name, findBinding(name) != null);
      myBeans.put(name, checkBox);
      myPanel.add(checkBox);
    }
    setTitle(J2EEBundle.message("dialog.title.interceptor.bindings", interceptorClassName));
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return myPanel;
  }

  /** The interceptor-class value that binds the class to the bean; null when there is none. */
  private GenericDomValue<String> findBinding(String beanName) {
    AssemblyDescriptor descriptor = myEjbJar == null ? null : myEjbJar.getAssemblyDescriptor();
    for (InterceptorBinding binding : descriptor == null ? java.util.List.<InterceptorBinding>of() : descriptor.getInterceptorBindings()) {
      if (!beanName.equals(binding.getEjbName().getStringValue())) continue;
      for (GenericDomValue<String> interceptorClass : binding.getInterceptorClasses()) {
        if (myInterceptorClassName.equals(interceptorClass.getStringValue())) return interceptorClass;
      }
    }
    return null;
  }

  /** Checks or clears the bean's box, as the user does. */
  public void setBound(String beanName, boolean bound) {
    myBeans.get(beanName).setSelected(bound);
  }

  @Override
  protected void doOKAction() {
    if (myEjbJar != null) {
      for (Map.Entry<String, JCheckBox> bean : myBeans.entrySet()) {
        GenericDomValue<String> existing = findBinding(bean.getKey());
        if (bean.getValue().isSelected() && existing == null) {
          InterceptorBinding binding = myEjbJar.getAssemblyDescriptor().addInterceptorBinding();
          binding.getEjbName().setStringValue(bean.getKey());
          binding.addInterceptorClass().setStringValue(myInterceptorClassName);
        }
        else if (!bean.getValue().isSelected() && existing != null) {
          existing.undefine();
        }
      }
    }
    super.doOKAction();
  }
}
