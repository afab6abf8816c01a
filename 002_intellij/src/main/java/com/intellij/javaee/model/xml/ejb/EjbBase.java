/*
 * Models a bean declared in ejb-jar.xml and derives two facts from the enclosing ejb-jar element:
 * the descriptor version from its version attribute, and the bean's transaction attribute from the
 * assembly descriptor's container transactions.
 */
package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.common.ejb.EjbDescriptorVersion;
import com.intellij.javaee.model.common.ejb.EjbWithHome;
import com.intellij.javaee.model.enums.TransAttribute;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.model.xml.JndiEnvironmentRefsGroup;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.GenericValue;

import java.util.Objects;

/**
 * A bean element of ejb-jar.xml ({@code <session>}, {@code <entity>}, {@code <message-driven>}).
 */
public interface EjbBase extends EjbWithHome, JavaeeDomModelElement, JndiEnvironmentRefsGroup {
  @Override
  GenericDomValue<String> getEjbName();

  @Override
  GenericDomValue<PsiClass> getEjbClass();

  @Override
  GenericDomValue<PsiClass> getHome();

  @Override
  GenericDomValue<PsiClass> getRemote();

  @Override
  GenericDomValue<PsiClass> getLocalHome();

  @Override
  GenericDomValue<PsiClass> getLocal();

  NamedMethod getTimeoutMethod();

  /** The version of the descriptor that declares the bean. */
  @Override
  default EjbDescriptorVersion getEjbVersion() {
    // Returns null when the bean sits outside any ejb-jar element; otherwise the text of the
    // version attribute is turned into a descriptor version.
    EjbJar root = getParentOfType(EjbJar.class, true);
    return root == null ? null : EjbDescriptorVersion.getEjbDescriptorVersion(root.getVersion().getValue());
  }

  /** The attribute a container transaction of the assembly descriptor gives all the bean's methods ("*"), else Required. */
  @Override
  default GenericValue<TransAttribute> getTransactionAttribute() {
    // Scans transactions and their methods in document order and returns the first match; an entry
    // naming a single method, such as checkout, does not count, only the wildcard does.
    for (ContainerTransaction transaction : getParentOfType(EjbJar.class, true).getAssemblyDescriptor().getContainerTransactions()) {
      for (ContainerTransaction.BeanMethod method : transaction.getMethods()) {
        // For bean Cart, a method with ejb-name Cart and method-name * matches; Objects.equals
        // also lets two absent names match.
        if (Objects.equals(method.getEjbName().getValue(), getEjbName().getValue()) && "*".equals(method.getMethodName().getValue())) {
          return transaction.getTransAttribute();
        }
      }
    }
    // Nothing matched, so a constant Required value is returned.
    return () -> TransAttribute.REQUIRED;
  }
}
