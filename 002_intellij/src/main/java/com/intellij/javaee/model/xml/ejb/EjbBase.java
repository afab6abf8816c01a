package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.common.ejb.EjbWithHome;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.model.xml.JndiEnvironmentRefsGroup;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericDomValue;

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
}
