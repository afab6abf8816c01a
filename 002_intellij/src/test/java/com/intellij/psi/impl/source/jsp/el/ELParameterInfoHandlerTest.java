/*
 * Drives ELParameterInfoHandler through a parameter hint's life with hand-written contexts. It
 * finds the argument list at a caret offset, shows the hint, updates the current parameter as the
 * caret moves, renders the signature, and closes the hint when the caret leaves the call. The
 * contexts write into the fields items, owner and current, which the assertions then read, so the
 * order of calls matters.
 */
package com.intellij.psi.impl.source.jsp.el;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.jsp.impl.FunctionDescriptor;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.el.ELParameterList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class ELParameterInfoHandlerTest {
  @TempDir File dir;
  /**
   * Filled by setItemsToShow with the descriptors offered; null means nothing was offered.
   */
  Object[] items;
  /**
   * The element the hint belongs to: showHint sets it, removeHint clears it, and update contexts
   * report it as the parameter owner.
   */
  Object owner;
  /**
   * Stays -1 until the handler reports a current parameter index.
   */
  int current = -1;

  private CreateParameterInfoContext create(PsiFile file, int offset) {
    return new CreateParameterInfoContext() {
      public PsiFile getFile() { return file; }
      public int getOffset() { return offset; }
      public void setItemsToShow(Object[] toShow) { items = toShow; }
      public void showHint(PsiElement element, int hintOffset, ParameterInfoHandler handler) { owner = element; }
    };
  }

  /**
   * getParameterOwner returns owner, so an update only follows a hint registered earlier through
   * showHint.
   */
  private UpdateParameterInfoContext update(PsiFile file, int offset) {
    return new UpdateParameterInfoContext() {
      public PsiFile getFile() { return file; }
      public int getOffset() { return offset; }
      public Object getParameterOwner() { return owner; }
      public void removeHint() { owner = null; }
      public void setCurrentParameter(int index) { current = index; }
    };
  }

  @Test
  void theArgumentsOfTaglibFunctionCallsShowTheirSignatureWithTheCurrentParameter() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    f.module("web", "web");
    f.file("web/WEB-INF/fn.tld", "<taglib><tlib-version>1.0</tlib-version><uri>http://example.com/fn</uri><function><name>join</name>" +
                                 "<function-signature>java.lang.String join(java.lang.String[], java.lang.String)</function-signature></function></taglib>");
    String text = "<%@ taglib prefix=\"fn\" uri=\"http://example.com/fn\" %>${fn:join(list, ',')} ${fn:missing(x)}";
    File page = f.file("web/a.jsp", text);
    PsiFile file = PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(page));
    @SuppressWarnings("unchecked")
    ParameterInfoHandler<ELParameterList, FunctionDescriptor> handler =
      ExtensionPointName.<ParameterInfoHandler>create("com.intellij.codeInsight.parameterInfo").findExtension(ELParameterInfoHandler.class);

    // With the caret on "list" inside fn:join(list, ','), the handler finds the whole
    // parenthesized list and offers join's descriptor.
    ELParameterList list = handler.findElementForParameterInfo(create(file, text.indexOf("list")));
    assertEquals("(list, ',')", list.getText());
    assertEquals("join", ((FunctionDescriptor)items[0]).getName());
    handler.showParameterInfo(list, create(file, text.indexOf("list")));
    // The offset is one past the opening quote of ',', on the comma inside the string literal.
    // That is within the second argument, so index 1 is expected.
    handler.updateParameterInfo(handler.findElementForUpdatingParameterInfo(update(file, text.indexOf("','") + 1)), update(file, text.indexOf("','") + 1));
    assertEquals(1, current, "the comma inside quotes separates nothing");
    // Moving the caret back onto "list" selects parameter 0.
    handler.updateParameterInfo(handler.findElementForUpdatingParameterInfo(update(file, text.indexOf("list"))), update(file, text.indexOf("list")));
    assertEquals(0, current);

    String[] shown = new String[1];
    int[] highlight = new int[2];
    // This context reports parameter 1 as current. The handler renders the parameter types joined
    // by ", " and reports the span of the current one.
    handler.updateUI((FunctionDescriptor)items[0], new ParameterInfoUIContext() {
      public int getCurrentParameterIndex() { return 1; }
      public boolean isUIComponentEnabled() { return true; }
      public Color getDefaultParameterColor() { return Color.WHITE; }
      public void setupUIComponentPresentation(String s, int start, int end, boolean disabled, boolean strikeout, boolean before, Color background) {
        shown[0] = s;
        highlight[0] = start;
        highlight[1] = end;
      }
    });
    // The highlight must cover java.lang.String, the type of parameter 1; parameter 0 would be
    // java.lang.String[].
    assertEquals("java.lang.String", shown[0].substring(highlight[0], highlight[1]));
    assertEquals("java.lang.String[], java.lang.String", shown[0]);

    // Reset, so that a null after the next call shows the handler offered nothing.
    items = null;
    // The offset lands on x inside fn:missing(x), a function the tld does not declare.
    handler.findElementForParameterInfo(create(file, text.indexOf("(x)") + 1));
    assertNull(items, "a function its taglib does not declare shows nothing");
    UpdateParameterInfoContext elsewhere = update(file, text.indexOf("(x)") + 1);
    // owner still holds the join list from the earlier showHint. The caret now lies outside it, so
    // the handler removes the hint and owner becomes null.
    handler.updateParameterInfo(handler.findElementForUpdatingParameterInfo(elsewhere), elsewhere);
    assertNull(owner, "the hint closes when the caret leaves its call");
  }
}
