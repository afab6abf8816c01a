// Stand-in for the IDE host: the text and language of a file and the manager it belongs to; the file's PSI in its base
// language (a file here has no trees in other languages).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final CharSequence myText;
  private final Language myLanguage;

  public FileViewProvider(PsiManager manager, VirtualFile file, CharSequence text, Language language) {
    myManager = manager;
    myFile = file;
    myText = text;
    myLanguage = language;
  }

  public Language getBaseLanguage() {
    return myLanguage;
  }

  public PsiManager getManager() {
    return myManager;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  /** Whether the view is of a file on disk (not of text made in memory). */
  public boolean isPhysical() {
    return myFile != null;
  }

  public CharSequence getContents() {
    return myText;
  }

  public PsiFile getPsi(Language language) {
    return language == myLanguage && myFile != null ? myManager.findFile(myFile) : null;
  }

  public PsiElement findElementAt(int offset, Language language) {
    return null;
  }
}
