/*
 * Drives the parameter-info popup for EL function calls. findElementForParameterInfo finds the
 * call around the caret, resolves its FunctionDescriptor and supplies it as the item to show.
 * showParameterInfo then anchors the hint at the argument list. While typing,
 * findElementForUpdatingParameterInfo and updateParameterInfo keep the highlighted argument index
 * in step with the caret. updateUI renders each descriptor parameter, appends the matching Java
 * method parameter name, and highlights the current one. getParametersForLookup resolves a
 * descriptor from a completion item's qualified function name through the TLD of its namespace
 * prefix.
 */
package com.intellij.psi.impl.source.jsp.el;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.MutableLookupElement;
import com.intellij.jsp.impl.FunctionDescriptor;
import com.intellij.jsp.impl.TldDescriptor;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandlerWithTabActionSupport;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.ParameterInfoUtils;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.impl.source.jsp.el.impl.ELResolveUtil;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELFunctionCallExpression;
import com.intellij.psi.jsp.el.ELParameterList;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.util.XmlUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ELParameterInfoHandler implements ParameterInfoHandlerWithTabActionSupport<ELParameterList, FunctionDescriptor, ELExpression> {
  /**
   * This single static set holds only ELFunctionCallExpression, so an argument list is accepted
   * only directly inside an EL function call.
   */
  private static final Set<Class> ourArgumentListAllowedParentClassesSet  =
    new HashSet<Class>(Arrays.asList(ELFunctionCallExpression.class));

  public boolean couldShowInLookup() {
    return true;
  }

  @NotNull
  public Set<? extends Class> getArgListStopSearchClasses() {
    // An empty set names no element classes at which the search for an argument list stops.
    return Collections.emptySet();
  }

  public Object[] getParametersForLookup(LookupElement item, ParameterInfoContext context) {
    // Only mutable lookup items whose object is a String function name can produce a descriptor;
    // all others yield null.
    if (!(item instanceof MutableLookupElement)) return null;

    Object funcNameObject = item.getObject();
    if (funcNameObject instanceof String) {
      PsiElement element = context.getFile().findElementAt(context.getOffset());
      XmlTag xmlTag = PsiTreeUtil.getParentOfType(element, XmlTag.class);
      if (xmlTag == null) return null;
      String funcName = (String)funcNameObject;
      // For "fn:length" the prefix is "fn", and the local name later looked up is "length".
      String prefix = XmlUtil.findPrefixByQualifiedName(funcName);

      // unqualified name: take the prefix from the enclosing function call
      if (prefix.isEmpty()) {
        ELFunctionCallExpression function = PsiTreeUtil.getParentOfType(element, ELFunctionCallExpression.class);
        if (function != null) prefix = function.getNamespace().getText();
      }

      // The prefix is mapped to a namespace URI through the enclosing tag. An unqualified name
      // outside any function call keeps the empty prefix here.
      XmlNSDescriptor nsDescriptor = xmlTag.getNSDescriptor(xmlTag.getNamespaceByPrefix(prefix), true);
      // Only a TLD descriptor can supply function descriptors; any other namespace descriptor ends
      // the lookup with null.
      if (!(nsDescriptor instanceof TldDescriptor)) return null;
      TldDescriptor tldDescriptor = (TldDescriptor)nsDescriptor;
      FunctionDescriptor functionDescriptor = tldDescriptor.getFunctionDescriptor(XmlUtil.findLocalNameByQualifiedName(funcName));

      if (functionDescriptor != null) return new Object[]{functionDescriptor};
    }
    return null;
  }

  @Override
  public Object[] getParametersForDocumentation(FunctionDescriptor p, ParameterInfoContext context) {
    // Documentation receives the Java parameters of the method behind the function, or an empty
    // array if there is none.
    return getParametersArray(p);
  }

  public ELParameterList findElementForParameterInfo(@NotNull CreateParameterInfoContext context) {
    ELFunctionCallExpression callExpression =
      PsiTreeUtil.getParentOfType(context.getFile().findElementAt(context.getOffset()), ELFunctionCallExpression.class);
    FunctionDescriptor descriptor = ELResolveUtil.getFunctionDescriptor(callExpression);
    if (descriptor != null) {
      // Items are set only when a descriptor resolved; the parameter list is still returned
      // without one.
      context.setItemsToShow(new Object[] {descriptor});
    }
    return callExpression != null ? callExpression.getParameterList() : null;
  }

  public void showParameterInfo(@NotNull final ELParameterList element, @NotNull final CreateParameterInfoContext context) {
    // Anchoring at the list's start offset keeps the hint in place while arguments are typed.
    context.showHint(element,element.getTextRange().getStartOffset(),this);
  }

  public ELParameterList findElementForUpdatingParameterInfo(@NotNull final UpdateParameterInfoContext context) {
    final PsiElement at = context.getFile().findElementAt(context.getOffset());
    return PsiTreeUtil.getParentOfType(at, ELParameterList.class);
  }

  public void updateParameterInfo(@NotNull final ELParameterList parameterOwner, @NotNull final UpdateParameterInfoContext context) {
    // A caret now inside a different argument list from the one this hint belongs to closes the
    // hint instead of updating it.
    if (context.getParameterOwner() != parameterOwner) {
      context.removeHint();
      return;
    }

    int offset = context.getOffset();

    // The index comes from the comma tokens of the list relative to the caret, so a caret after
    // the first comma gives index 1.
    int parameterIndex = ParameterInfoUtils.getCurrentParameterIndex(parameterOwner.getNode(), offset, getActualParameterDelimiterType());
    context.setCurrentParameter(parameterIndex);
  }

  public String getParameterCloseChars() {
    return ",){}";
  }

  public boolean tracksParameterIndex() {
    return true;
  }

  /**
   * The text comes from the descriptor's own parameter strings, each followed by the matching Java
   * parameter name when there is one.
   */
  public void updateUI(final FunctionDescriptor desc, @NotNull final ParameterInfoUIContext uiContext) {
    StringBuffer buffer = new StringBuffer();
    // Both stay -1 when the current index matches no parameter, so nothing is highlighted.
    int highlightStartOffset = -1;
    int highlightEndOffset = -1;
    PsiParameter[] parameters = getParametersArray(desc);

    int parameterIndex = uiContext.getCurrentParameterIndex();
    int i = 0;
    for (String param:desc.getFunctionParameters()) {
      if (i != 0) {
        buffer.append(", ");
      }

      if (i == parameterIndex) {
        highlightStartOffset = buffer.length();
        // Only the parameter string is highlighted, not the appended name. For "java.lang.String
        // s, int n" at index 1, the highlight spans offsets 20 to 23.
        highlightEndOffset = highlightStartOffset + param.length();
      }
      buffer.append(param);

      // Descriptor parameters beyond the Java method's parameter count are shown without names.
      if (i < parameters.length) {
        String pName = parameters[i].getName();
        if (pName != null) buffer.append(" ").append(pName);
      }
      ++i;
    }

    uiContext.setupUIComponentPresentation(
      buffer.toString(),
      highlightStartOffset,
      highlightEndOffset,
      false,
      false,
      uiContext.isUIComponentEnabled(),
      uiContext.getDefaultParameterColor()
    );
  }

  /**
   * Falls back to an empty array when the descriptor has no referenced method, so callers can
   * index it without null checks.
   */
  private static PsiParameter[] getParametersArray(FunctionDescriptor desc) {
    PsiMethod psiMethod = desc.getReferencedMethod();
    PsiParameterList psiParameters = psiMethod != null ? psiMethod.getParameterList():null;
    return psiParameters != null ? psiParameters.getParameters() : PsiParameter.EMPTY_ARRAY;
  }


  @NotNull
  public ELExpression[] getActualParameters(@NotNull ELParameterList elParameterList) {
    return elParameterList.getParameters();
  }

  @NotNull
  public IElementType getActualParameterDelimiterType() {
    // Commas separate EL arguments; updateParameterInfo uses this type to count the current index.
    return ELTokenType.JSP_EL_COMMA;
  }

  @NotNull
  public IElementType getActualParametersRBraceType() {
    return ELTokenType.JSP_EL_RPARENTH;
  }

  @NotNull
  public Set<Class> getArgumentListAllowedParentClasses() {
    return ourArgumentListAllowedParentClassesSet;
  }

  @NotNull
  public Class<ELParameterList> getArgumentListClass() {
    return ELParameterList.class;
  }
}
