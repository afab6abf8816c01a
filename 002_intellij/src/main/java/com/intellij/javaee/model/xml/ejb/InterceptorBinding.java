package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.openapi.module.Module;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;

import java.util.List;

/**
 * An {@code <interceptor-binding>} of ejb-jar.xml: the bean (by its ejb-name) whose methods the interceptors (by class)
 * are bound to.
 */
public interface InterceptorBinding extends JavaeeDomModelElement, com.intellij.javaee.model.common.ejb.InterceptorBinding {
  /** The bean of the module the ejb-name names. */
  @SubTag("ejb-name")
  @Convert(BeanConverter.class)
  GenericDomValue<EnterpriseBean> getEnterpriseBean();

  /** The bound bean's name ("*" for all beans). */
  GenericDomValue<String> getEjbName();

  List<GenericDomValue<String>> getInterceptorClasses();

  GenericDomValue<String> addInterceptorClass();

  /** The bean's method the interceptors are bound to, when they are bound to one. */
  NamedMethod getMethod();

  class BeanConverter extends Converter<EnterpriseBean> {
    @Override
    public EnterpriseBean fromString(String s, ConvertContext context) {
      Module module = context.getInvocationElement().getModule();
      return module == null || s == null ? null : EjbUtil.findEjbByName(module, s);
    }

    @Override
    public String toString(EnterpriseBean bean, ConvertContext context) {
      return bean == null ? null : bean.getEjbName().getValue();
    }
  }
}
