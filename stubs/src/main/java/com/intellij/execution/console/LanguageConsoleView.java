// Stand-in for the IDE host: a console with an input editor in a language; the input is a document of an in-memory
// file, read as PSI of the language on demand.
package com.intellij.execution.console;

import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;
import com.intellij.testFramework.LightVirtualFile;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LanguageConsoleView {
  private final Project myProject;
  private final Language myLanguage;
  private final LightVirtualFile myFile;
  private final EditorEx myEditor;
  private PsiFile myPsiFile;
  private long myPsiStamp = -1;

  public LanguageConsoleView(Project project, String title, Language language) {
    myProject = project;
    myLanguage = language;
    myFile = new LightVirtualFile(title + ".console", new LanguageFileType(language) {
      public String getName() {
        return language.getID();
      }

      public String getDefaultExtension() {
        return "";
      }
    }, "");
    JPanel component = new JPanel();
    SelectionModel selection = new SelectionModel();
    myEditor = new EditorEx() {
      public CaretModel getCaretModel() {
        return () -> 0;
      }

      public JComponent getComponent() {
        return component;
      }

      public SelectionModel getSelectionModel() {
        return selection;
      }
    };
  }

  public Document getEditorDocument() {
    return FileDocumentManager.getInstance().getDocument(myFile);
  }

  public void setInputText(String text) {
    getEditorDocument().setText(text);
  }

  /** The input's PSI, read again after the input changed. */
  public PsiFile getFile() {
    if (myPsiStamp != getEditorDocument().getModificationStamp()) {
      myPsiStamp = getEditorDocument().getModificationStamp();
      myPsiFile = ParserDefinition.forLanguage(myLanguage).createFile(new FileViewProvider(PsiManager.getInstance(myProject), myFile, getEditorDocument().getText(), myLanguage));
    }
    return myPsiFile;
  }

  public EditorEx getConsoleEditor() {
    return myEditor;
  }

  /**
   * Always the input editor here; in the IDE it is whichever of the history viewer and the input
   * editor has focus.
   */
  public EditorEx getCurrentEditor() {
    return myEditor;
  }

  /**
   * Does nothing in this stub, unlike the IDE's console, which flushes its pending UI updates.
   */
  public void flushAllUiUpdates() {
  }
}
