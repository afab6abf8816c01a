/*
 * A DOM-bound control for editing a web path string, shown as a plain-text editor with a browse
 * button. createMainComponent builds the panel: the editor's documents are plain-text code
 * fragments, and a listener is attached to the browse button. When the button is pressed, the
 * listener gets the web facet's web roots through getWebFacet and opens a file chooser limited to
 * those roots. The chooser starts at the file the current value resolves to, and the chosen file
 * is written back as its root's URI plus a relative path. getEditorTextField depends on the editor
 * being the panel's first child, which is where createMainComponent puts it.
 */
package com.intellij.javaee.web.ui;

import com.intellij.javaee.model.common.JavaeeModelElement;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileTypes.FileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PlainTextTokenTypes;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.impl.PsiDocumentManagerImpl;
import com.intellij.psi.impl.source.PsiCodeFragmentImpl;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.ReferenceEditorWithBrowseButton;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.ui.DomWrapper;
import com.intellij.util.xml.ui.EditorTextFieldControl;
import com.intellij.util.xml.ui.WebPathPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebPathControl extends EditorTextFieldControl<WebPathPanel> {

  public WebPathControl(DomWrapper<String> domWrapper) {
    super(domWrapper);
  }

  public WebPathControl(DomWrapper<String> domWrapper, boolean commitOnEveryChange) {
    super(domWrapper, commitOnEveryChange);
  }

  @Override
  protected EditorTextField getEditorTextField(@NotNull WebPathPanel component) {
    // The cast assumes child 0 is the ReferenceEditorWithBrowseButton added in
    // createMainComponent; any other child at that index makes it fail.
    return ((ReferenceEditorWithBrowseButton) component.getComponent(0)).getEditorTextField();
  }

  @Override
  protected WebPathPanel createMainComponent(WebPathPanel boundedComponent, final Project project) {
    if (boundedComponent == null) {
      boundedComponent = new WebPathPanel();
    }
    // A reused panel is emptied first, so the new editor always ends up as its only child, at
    // index 0.
    boundedComponent.removeAll();

    // Creates plain-text documents backed by a code fragment so the editor has PSI behind it
    final Function<String, Document> factory = new Function<String, Document>() {
      @Nullable
      public Document fun(final String s) {
        final PsiCodeFragmentImpl fragment = new PsiCodeFragmentImpl(project, PlainTextTokenTypes.PLAIN_TEXT_FILE, true, "web_path.txt", s, null);
        final Document document = PsiDocumentManager.getInstance(project).getDocument(fragment);
        // The fragment is registered on the document only when a document came back; otherwise the
        // factory returns null.
        if (document != null) {
          PsiDocumentManagerImpl.cachePsi(document, fragment);
        }
        return document;
      }
    };
    // The first document starts empty. The same factory is handed to the browse-button editor, so
    // any further documents it creates are built the same way.
    final EditorTextField editorTextField = new EditorTextField(factory.fun(""), project, FileTypes.PLAIN_TEXT);

    final ReferenceEditorWithBrowseButton editor =
      new ReferenceEditorWithBrowseButton(null, editorTextField, factory);
    editor.addActionListener(createListener(project));
    boundedComponent.add(editor);
    return boundedComponent;
  }

  private ActionListener createListener(final Project project) {
    return new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        final List<WebRoot> webRoots = findWebRoots();
        final FileChooserDescriptor descriptor = new WebPathChooserDescriptor(true, false, false, false, false, false, webRoots);
        descriptor.setRoots(ContainerUtil.map(webRoots, new NullableFunction<WebRoot, VirtualFile>() {
          @Override
          public VirtualFile fun(WebRoot root) {
            return root.getFile();
          }
        }));
        // With no resolvable current value, the chooser opens with no file preselected.
        final VirtualFile[] files = FileChooser.chooseFiles(descriptor, project, getFileByRelativePath());
        if (files.length > 0) {
          // The roots are looked up again instead of reusing the list above, and only the first
          // chosen file is used. A file under none of the roots sets the value to an empty string.
          setValue(getRelativePath(findWebRoots(), files[0]));
        }
      }

      private List<WebRoot> findWebRoots() {
        // Without an element or a module there is no facet to ask, so the result is no roots.
        if (getDomElement() == null || getDomElement().getModule() == null) {
          return Collections.emptyList();
        } else {
          WebFacet webFacet = getWebFacet();
          if (webFacet == null) {
            return Collections.emptyList();
          }
          return webFacet.getWebRoots(true);
        }
      }

      private String getRelativePath(final List<WebRoot> webRoots, final VirtualFile file) {
        for (WebRoot webRoot : webRoots) {
          final VirtualFile rootFile = webRoot.getFile();
          // Roots are tried in list order and the first one containing the file wins. Because the
          // check is not strict, the root directory itself also counts as contained.
          if (rootFile == null || !VfsUtilCore.isAncestor(rootFile, file, false)) {
            continue;
          }
          // Example: a root with URI "/app" and the file root/css/a.css gives "/app/css/a.css"; a
          // URI of "/" or "" gives "/css/a.css".
          final StringBuilder uri = new StringBuilder(webRoot.getURI());
          if (uri.length() == 0 || uri.charAt(uri.length() - 1) != '/') {
            uri.append('/');
          }
          uri.append(VfsUtilCore.getRelativePath(file, webRoot.getFile(), '/'));
          return uri.toString();
        }
        return "";
      }

      private
      @Nullable
      VirtualFile getFileByRelativePath() {
        if (WebPathControl.this.getDomElement() == null || WebPathControl.this.getDomElement().getModule() == null) {
          return null;
        } else {
          final String webPath = WebPathControl.this.getValue();
          // A blank value has nothing to preselect in the chooser.
          if (webPath.trim().length() == 0) {
            return null;
          }

          WebFacet webFacet = WebPathControl.this.getWebFacet();

          if (webFacet == null) {
            return null;
          }

          List<WebRoot> list = webFacet.getWebRoots(true);
          for (WebRoot webRoot : list) {
            VirtualFile webRootDir = webRoot.getFile();
            if (webRootDir == null) {
              continue;
            }
            // The formatted path is looked up directly under each root directory, and the first
            // root that contains it returns the file.
            VirtualFile virtualFile = webRootDir.findFileByRelativePath(formatPath(webPath));
            if (virtualFile != null) {
              return virtualFile;
            }
          }
          return null;
        }
      }

      private String formatPath(String relativePath) {
        // Example: " \css\a.css" on Windows becomes "/css/a.css" and then "css/a.css". Only a
        // single leading slash is removed.
        relativePath = relativePath.replace(File.separatorChar, '/').trim();
        if (StringUtil.startsWithChar(relativePath, '/')) {
          relativePath = relativePath.substring(1, relativePath.length());
        }
        return relativePath;
      }
    };
  }

  @Nullable
  private WebFacet getWebFacet() {
    DomElement domElement = getDomElement();
    if (domElement == null) {
      return null;
    }
    DomElement parent = domElement.getParent();
    // When the parent is a JavaeeModelElement the facet comes from that parent; otherwise it comes
    // from the file that holds the element.
    return !(parent instanceof JavaeeModelElement) ? WebUtil.getWebFacet(DomUtil.getFile(domElement)) : WebUtil.getWebFacet((JavaeeModelElement) parent);
  }
}
