/*
 * Supplies the JSP context chooser panel for the Hector component: createConfigurable screens the
 * file by language, asks the injected JspContextManager for candidate context files and WebUtil
 * for the web facet, and builds a JspContextChooserPanel only when the file qualifies.
 */
package com.intellij.jsp.impl.contextchooser;

import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.lang.Language;
import com.intellij.lang.StdLanguages;
import com.intellij.openapi.editor.HectorComponentPanel;
import com.intellij.openapi.editor.HectorComponentPanelsProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.JspContextManager;
import com.intellij.psi.jsp.BaseJspFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspContextChooserPanelProvider implements HectorComponentPanelsProvider {
  private final JspContextManager myContextManager;

  public JspContextChooserPanelProvider(JspContextManager contextManager) {
    myContextManager = contextManager;
  }

  @Nullable
  public HectorComponentPanel createConfigurable(@NotNull final PsiFile file) {
    final Language language = file.getLanguage();
    final boolean isJsp = StdLanguages.JSPX == language || StdLanguages.JSP == language;
    
    if (!isJsp && !( StdLanguages.HTML == language || StdLanguages.XHTML == language )) return null;

    BaseJspFile[] contextFiles = myContextManager.getSuitableContextFiles(file);
    WebFacet webFacet = WebUtil.getWebFacet(file);

    // Because && binds tighter than ||, JSP and JSPX files always get a panel. HTML and XHTML
    // files need a web facet whose roots contain the file and also a non-null parent web
    // directory.
    if (isJsp || (webFacet!= null && WebUtil.isInsideWebRoots(file.getVirtualFile(), webFacet.getWebRoots()))
                 && WebUtil.getWebUtil().getParentWebDirectory(file) != null) {
      return new JspContextChooserPanel(file, contextFiles, myContextManager);
    }
    return null;
  }
}
