package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.jsp.impl.FunctionDescriptor;
import com.intellij.jsp.impl.TldDescriptor;
import com.intellij.openapi.util.Key;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.JspManager;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.el.ELFunctionCallExpression;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

/**
 * Helpers of EL resolution.
 */
public class ELResolveUtil {
  /** The function descriptor kept on a TLD's function tag. */
  public static final Key<FunctionDescriptor> EL_FUNCTION_DESCRIPTOR = Key.create("EL function descriptor");

  /**
   * The function the call calls: the one of its name in the TLD of the taglib directive of its prefix; null when there is
   * none.
   */
  public static FunctionDescriptor getFunctionDescriptor(ELFunctionCallExpression call) {
    PsiFile page = call == null ? null : call.getContainingFile();
    JspFile jsp = page instanceof JspFile ? (JspFile)page : null;
    String uri = null;
    for (XmlTag directive : jsp == null ? new XmlTag[0] : jsp.getDirectiveTags(JspDirectiveKind.TAGLIB, true)) {
      if (call.getNamespace() != null && call.getNamespace().getText().equals(directive.getAttributeValue("prefix"))) uri = directive.getAttributeValue("uri");
    }
    XmlFile library = uri == null ? null : JspManager.getInstance(jsp.getProject()).getTldFileByUri(uri, jsp);
    XmlDocument document = library == null ? null : library.getDocument();
    PsiMetaData descriptor = document == null ? null : document.getMetaData();
    return descriptor instanceof TldDescriptor ? ((TldDescriptor)descriptor).getFunctionDescriptor(call.getMethod().getText()) : null;
  }

  /** {@code java.util.Map<K, V>} of the key and value classes. */
  public static PsiType createTypedMapType(PsiElement context, String keyClass, String valueClass) {
    return JavaPsiFacade.getInstance(context.getProject()).getElementFactory()
      .createTypeFromText("java.util.Map<" + keyClass + "," + valueClass + ">", context);
  }
}
