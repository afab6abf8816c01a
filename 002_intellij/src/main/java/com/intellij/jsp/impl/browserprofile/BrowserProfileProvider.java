/*
 * Offers a per-file browser profile panel to the editor's Hector component: createConfigurable
 * returns a new BrowserProfileForFile for JSP, JSPX, HTML, XHTML and JavaScript files and null for
 * every other file, so no panel appears for them.
 */
package com.intellij.jsp.impl.browserprofile;

import com.intellij.lang.StdLanguages;
import com.intellij.openapi.editor.HectorComponentPanel;
import com.intellij.openapi.editor.HectorComponentPanelsProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BrowserProfileProvider implements HectorComponentPanelsProvider {

  @NonNls private static final String JAVA_SCRIPT = "JavaScript";

  @Nullable
  public HectorComponentPanel createConfigurable(@NotNull final PsiFile file) {
    final FileType fileType = file.getFileType();
    // JSP and JSPX are matched by file type, HTML and XHTML by the file's language, and JavaScript
    // by the language ID of a LanguageFileType; any one match keeps the file.
    if (StdFileTypes.JSPX != fileType 
            && StdFileTypes.JSP != fileType
            && StdLanguages.HTML != file.getLanguage()
            && StdLanguages.XHTML != file.getLanguage()
            && !(fileType instanceof LanguageFileType && JAVA_SCRIPT.equals(((LanguageFileType)fileType).getLanguage().getID())))
      return null;

    return new BrowserProfileForFile(file);
  }
}
