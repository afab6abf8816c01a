/*
 * Models a message-driven bean from the @MessageDriven annotation of its class. MDB_META is the
 * meta the EJB root scans classes with, and the listener interface is read again from the
 * annotation's messageListenerInterface attribute on each call.
 */
package com.intellij.javaee.model.annotations.ejb;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.ejb.ActivationConfigProperty;
import com.intellij.javaee.model.common.ejb.MessageDrivenBean;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * A message-driven bean declared by {@code @MessageDriven}, with the listener interface it names.
 */
public class MessageDrivenBeanImpl extends EnterpriseBeanImpl implements MessageDrivenBean {
  public static final JamMemberMeta<PsiClass, MessageDrivenBeanImpl> MDB_META = new JamMemberMeta<>(null, MessageDrivenBeanImpl.class);

  public MessageDrivenBeanImpl(PsiClass psiClass) {
    super(psiClass);
  }

  @Override
  protected PsiAnnotation getBeanAnnotation() {
    return myClass.findAnnotation("javax.ejb.MessageDriven");
  }

  public GenericValue<PsiClass> getMessageListenerInterface() {
    return AnnotationModelUtil.getObjectValue(getBeanAnnotation(), "messageListenerInterface", PsiClass.class);
  }

  /**
   * Activation config properties are not read from the annotation; the list is always empty.
   */
  public List<? extends ActivationConfigProperty> getActivationConfigProperties() {
    return List.of();
  }
}
