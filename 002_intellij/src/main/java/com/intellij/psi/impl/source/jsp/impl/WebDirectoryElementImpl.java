/*
 * Represents a path inside a web facet's deployment layout as a PSI element, which has no text of
 * its own. The path is stored rooted at "/", and the element maps it to the facet's output files
 * through WebFacetContextEvaluationService, both to resolve the files and to list children.
 * WebDirectoryUtil supplies lookups by path, which back parent resolution, validity and relative
 * resolution. Rename and delete are applied to every underlying file or directory found for the
 * path. The text-related PSI methods return null, -1 or empty values, and structural edits throw.
 */
package com.intellij.psi.impl.source.jsp.impl;

import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.module.view.web.WebRootFileUrl;
import com.intellij.javaee.module.view.web.WebView;
import com.intellij.javaee.web.artifact.WebFacetContextEvaluationService;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.deployment.DeploymentUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.CheckUtil;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.jsp.WebDirectoryUtil;
import com.intellij.psi.jsp.WebDirectoryElement;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.search.PsiFileSystemItemProcessor;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PathUtil;

import gnu.trove.THashSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebDirectoryElementImpl extends PsiElementBase implements WebDirectoryElement {
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.impl.source.jsp.impl.WebDirectoryElementImpl");

  private final PsiManager myManager;
  private final WebFacet myWebFacet;
  /**
   * Not final because processChildren(PsiElementProcessor) rewrites the path and directory flag of
   * one reused instance for each child.
   */
  private String myPath;
  private boolean myIsDirectory;
  private final WebFacetContextEvaluationService myWebFacetContextService;

  public WebDirectoryElementImpl(final WebFacet webFacet, @NotNull String path, final boolean isDirectory) {
    myWebFacet = webFacet;
    // If canonicalization returns null, the raw path is kept; either way it is appended to "/", so
    // the stored path is rooted, and getName and getParentPath rely on it containing a slash.
    String canonicalPath = PathUtil.getCanonicalPath(path);

    myPath = DeploymentUtil.appendToPath("/", canonicalPath == null ? path : canonicalPath);

    myManager = PsiManager.getInstance(webFacet.getModule().getProject());
    myIsDirectory = isDirectory;

    myWebFacetContextService = WebFacetContextEvaluationService.getInstance(myManager.getProject());
  }

  @NotNull
  public String getPath() {
    return myPath;
  }

  public boolean isDirectory() {
    return myIsDirectory;
  }

  @NotNull
  public List<VirtualFile> getOriginalVirtualFiles() {
    Module module = myWebFacet.getModule();

    // A disposed module yields no files, so isWritable then returns true and delete, checkDelete
    // and setName touch nothing.
    if (module.isDisposed()){
      return Collections.emptyList();
    }

    return myWebFacetContextService.getOutputFiles(myWebFacet, myPath);
  }

  public VirtualFile getOriginalVirtualFile(){
    List<VirtualFile> files = getOriginalVirtualFiles();

    // A path can map to several output files; only the first one is used, and null is returned
    // when there are none.
    if (files.size() >= 1) return files.get(0);

    return null;
  }

  public PsiFile getOriginalFile(){
    VirtualFile virtualFile = getOriginalVirtualFile();
    if (virtualFile == null) return null;
    return myManager.findFile(virtualFile);
  }

  @NotNull
  public String getName() {
    // Takes the text after the last slash, e.g. "/WEB-INF/web.xml" gives "web.xml" and "/" gives
    // an empty name.
    int idx = getPath().lastIndexOf('/');
    if (idx >= 0) return getPath().substring(idx + 1);
    return getPath();
  }

  @Nullable
  private String getParentPath() {
    if(getPath().equals("/")) return null;
    // Cuts at the last slash, e.g. "/WEB-INF/lib" gives "/WEB-INF"; the root has no parent and
    // yields null.
    return getPath().substring(0, getPath().lastIndexOf('/'));
  }

  @Override
  public boolean isWritable() {
    List<VirtualFile> originalVirtualFiles = getOriginalVirtualFiles();

    // Writable only if every output file is writable; with no output files the loop is skipped and
    // the result is true.
    for (VirtualFile virtualFile : originalVirtualFiles) {
      if (!virtualFile.isWritable()) {
        return false;
      }
    }

    return true;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
  }

  public boolean isValid() {
    // Valid means WebDirectoryUtil still finds an element at this path in the same facet;
    // createElement uses this to drop directories that no longer resolve.
    return myManager != null && WebDirectoryUtil.getWebDirectoryUtil(myManager.getProject()).findWebDirectoryElementByPath(getPath(), myWebFacet) != null;
  }

  @Nullable
  public WebDirectoryElement getParent(){
    if ("/".equals(getPath())) return null;
    return WebDirectoryUtil.getWebDirectoryUtil(myManager.getProject()).findWebDirectoryElementByPath(getParentPath(), myWebFacet);
  }

  public WebDirectoryElement getParentDirectory() {
    return getParent();
  }

  @Nullable
  public VirtualFile getVirtualFile() {
    return getOriginalVirtualFile();
  }

  @Nullable
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // All directories are checked before any is renamed, so a rejected name leaves every directory
    // untouched.
    checkSetName(name);

    List<VirtualFile> originalVirtualFiles = getOriginalVirtualFiles();

    for (VirtualFile originalVirtualFile : originalVirtualFiles) {
      final PsiDirectory psiDirectory = myManager.findDirectory(originalVirtualFile);

      if (psiDirectory != null) {
        psiDirectory.setName(name);
      }
    }

    // This instance keeps its old path, so the renamed element is looked up fresh, e.g. parent
    // "/WEB-INF" with name "lib2" resolves "/WEB-INF/lib2"; only the root has a null parent path.
    final String parentPath = getParentPath();
    String newPath = parentPath == null? name : DeploymentUtil.appendToPath(parentPath, name);
    newPath = DeploymentUtil.appendToPath("/", newPath);

    return WebDirectoryUtil.resolveAbsolutePath(newPath, myWebFacet);
  }

  public void checkSetName(final String name) throws IncorrectOperationException {
    List<VirtualFile> originalVirtualFiles = getOriginalVirtualFiles();
    for (VirtualFile originalVirtualFile : originalVirtualFiles) {
      final PsiDirectory psiDirectory = myManager.findDirectory(originalVirtualFile);
      if (psiDirectory != null) {
        psiDirectory.checkSetName(name);
      }
    }
  }

  @NotNull
  public Language getLanguage() {
    return StdFileTypes.JAVA.getLanguage();
  }

  public PsiManager getManager() {
    return myManager;
  }

  @NotNull
  public WebDirectoryElement[] getChildren() {
    if (!isDirectory()) return WebDirectoryElement.EMPTY_ARRAY;
    // A set removes duplicates by path, manager and facet, so a name reported twice by the service
    // yields one child.
    final Set<WebDirectoryElement> children = new THashSet<WebDirectoryElement>();
    processChildren(new WebDirectoryProcessor() {
      public boolean execute(String name, boolean isDirectory) throws Exception {
        addChild(name, isDirectory, children);
        return true;
      }
    });

    return children.toArray(new WebDirectoryElement[children.size()]);
  }

  /**
   * The processor receives the same mutable element for every child and must not keep it past its
   * execute call; returning false from the processor stops the walk and is returned.
   */
  public boolean processChildren(final PsiElementProcessor<PsiFileSystemItem> processor) {
    // a single element is reused for every child passed to the processor
    final WebDirectoryElementImpl el = new WebDirectoryElementImpl(myWebFacet, "", false);

    return processChildren(new WebDirectoryProcessor() {
      public boolean execute(String name, boolean isDirectory) throws Exception {
        if (processor instanceof PsiFileSystemItemProcessor) {
          // Rejecting an item skips it but returns true, so the walk goes on with the next child.
          if (!((PsiFileSystemItemProcessor)processor).acceptItem(name, isDirectory)) return true;
        }
        el.myIsDirectory = isDirectory;
        final String childPath = DeploymentUtil.appendToPath(getPath(), name);
        final String canonicalPath = PathUtil.getCanonicalPath(childPath);
        // Same normalization as the constructor, applied to this element's path plus the child
        // name.
        el.myPath = DeploymentUtil.appendToPath("/", canonicalPath == null ? childPath : canonicalPath);
        return processor.execute(el);

      }
    });
  }

  public boolean processChildren(@NotNull WebDirectoryProcessor processor) {
    try {
      // Exceptions other than runtime ones, and IncorrectOperationException, are logged and the
      // walk counts as finished (true); other runtime exceptions propagate to the caller.
      return myWebFacetContextService.processChildren(myWebFacet, myPath, processor);
    }
    catch (IncorrectOperationException e) {
      LOG.error(e);
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      LOG.error(e);
    }

    return true;
  }

  private void addChild(String name, boolean isDirectory, final Collection<WebDirectoryElement> children) {
    WebDirectoryElement child = createElement(name, isDirectory);

    if(child != null) {
      children.add(child);
    }
  }

  public WebDirectoryElement createElement(String name, boolean isDirectory) {
    // Names on the file type manager's ignore list produce no element, and neither does a
    // directory that fails isValid; files are not checked for validity.
    if(FileTypeManager.getInstance().isFileIgnored(name)) return null;

    final WebDirectoryElementImpl element =
      new WebDirectoryElementImpl(myWebFacet, DeploymentUtil.appendToPath(getPath(), name), isDirectory);

    if(isDirectory && !element.isValid()) return null;
    return element;
  }

  @NotNull
  public WebDirectoryElement[] getSubDirectories() {
    // Unlike getChildren this collects into a list, so duplicate names reported by the service are
    // kept.
    if (!isDirectory()) return WebDirectoryElement.EMPTY_ARRAY;
    List<WebDirectoryElement> result = new ArrayList<WebDirectoryElement>();
    processChildren(new WebDirectoryProcessor() {
      public boolean execute(String name, boolean isDirectory) throws Exception {
        if (isDirectory) {
          addChild(name, isDirectory, result);
        }

        return true;
      }
    });

    return result.toArray(new WebDirectoryElement[result.size()]);
  }

  public PsiElement resolveRelative(String path) {
    WebDirectoryUtil webDirectoryUtil = WebDirectoryUtil.getWebDirectoryUtil(myManager.getProject());
    // Absolute paths are resolved from the facet root and ignore this element's path.
    if (StringUtil.startsWithChar(path, '/')) return webDirectoryUtil.findFileByPath(path, myWebFacet);

    // Relative paths are appended to this path and canonicalized; if canonicalization fails the
    // result is null, otherwise a slash is prepended before lookup.
    String localName = PathUtil.getCanonicalPath(DeploymentUtil.appendToPath(getPath(), path));
    if (localName == null) return null;
    localName = "/" + localName;

    return webDirectoryUtil.findFileByPath(localName, myWebFacet);
  }

  @NotNull
  public List<PsiDirectory> getSourcePsiDirectories(){
    List<PsiDirectory> result = new ArrayList<PsiDirectory>();

    // Only directories have source directories; a file returns the empty list.
    if (!isDirectory()) return result;

    List<VirtualFile> originalVirtualFiles = getOriginalVirtualFiles();
    Module module = myWebFacet.getModule();
    PsiManager psiManager = PsiManager.getInstance(module.getProject());

    ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
    VirtualFile compilerOutputPath = CompilerModuleExtension.getInstance(module).getCompilerOutputPath();
    VirtualFile[] sourceDirs = moduleRootManager.getSourceRoots();

    // Without a compiler output path nothing can be mapped back, so the result is empty.
    if (compilerOutputPath == null) return result;

    // map each output directory back to the matching directories under the source roots
    for (VirtualFile originalVirtualFile : originalVirtualFiles) {
      // Output files lying outside the compiler output directory have no relative path and are
      // skipped.
      String relPath = VfsUtilCore.getRelativePath(originalVirtualFile, compilerOutputPath, '/');
      if (relPath == null) continue;

      // Each relative path is tried under every source root, so one output directory can yield
      // several source directories.
      for (VirtualFile virtualFile : sourceDirs) {
        VirtualFile relFile = virtualFile.findFileByRelativePath(relPath);
        PsiDirectory directory = relFile == null ? null : psiManager.findDirectory(relFile);

        if (directory != null) {
          result.add(directory);
        }
      }
    }

    return result;
  }

  /**
   * This element has no AST, containing file or text, so the text-related methods return null, -1,
   * an empty array or false.
   */
  public ASTNode getNode() {
    return null;
  }

  public PsiFile getContainingFile() {
    return null;
  }

  public TextRange getTextRange() {
    return null;
  }

  public int getStartOffsetInParent() {
    return -1;
  }

  public int getTextLength() {
    return -1;
  }

  public PsiElement findElementAt(int offset) {
    return null;
  }

  public int getTextOffset() {
    return -1;
  }

  public String getText() {
    return null;
  }

  @NotNull
  public char[] textToCharArray() {
    return ArrayUtil.EMPTY_CHAR_ARRAY;
  }

  public boolean textMatches(@NotNull CharSequence text) {
    return false;
  }

  public boolean textMatches(@NotNull PsiElement element) {
    return false;
  }

  public PsiElement copy() {
    LOG.error("method not implemented");
    return null;
  }

  /**
   * Children cannot be added and the element cannot be replaced; changes go only through setName
   * and delete.
   */
  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public void checkAdd(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public void delete() throws IncorrectOperationException {
    // Every file is checked before any is deleted; an IOException during deletion is rethrown as
    // IncorrectOperationException, and files deleted before it stay deleted.
    checkDelete();

    List<VirtualFile> originalVirtualFiles = getOriginalVirtualFiles();

    for (VirtualFile originalVirtualFile : originalVirtualFiles) {
      try {
        originalVirtualFile.delete(myManager);
      }
      catch (IOException e) {
        throw new IncorrectOperationException(e.getMessage(), e);
      }
    }
  }

  public void checkDelete() throws IncorrectOperationException {
    List<VirtualFile> originalVirtualFiles = getOriginalVirtualFiles();

    for (VirtualFile originalVirtualFile : originalVirtualFiles) {
      CheckUtil.checkDelete(originalVirtualFile);
    }
  }

  public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    processor.handleEvent(PsiScopeProcessor.Event.SET_DECLARATION_HOLDER, this);
    // Children are passed to the processor as directory elements or as their PsiFile; a file
    // without a PsiFile is skipped, and a false from the processor stops and returns false.
    final WebDirectoryElement[] packs = getChildren();
    for (WebDirectoryElement pack : packs) {
      final PsiElement toProcess = pack.isDirectory() ? pack : pack.getOriginalFile();
      if (toProcess != null && !processor.execute(toProcess, state)) return false;
    }
    return true;
  }

  @NotNull
  public PsiElement getNavigationElement() {
    final PsiFile file = getOriginalFile();
    // Falls back to this element when the path has no PsiFile behind it, e.g. a directory.
    return file == null ? this : file;
  }

  public boolean canNavigate() {
    return isDirectory() || super.canNavigate();
  }

  public void navigate(final boolean requestFocus) {
    if (!isDirectory()) {
      super.navigate(requestFocus);
      return;
    }
    // For a directory, the PsiDirectory of the first output file is preferred, then a PsiFile; if
    // neither exists nothing is selected, otherwise the element is turned into a web root path and
    // selected in the web view.
    final VirtualFile vFile = getOriginalVirtualFile();
    PsiElement element = null;
    if (vFile != null && vFile.isDirectory()) {
      final PsiDirectory directory = PsiManager.getInstance(getProject()).findDirectory(vFile);
      if (directory != null) {
        element = directory;
      }
    }
    final PsiFile file = getOriginalFile();
    if (element == null && file != null) {
      element = file;
    }
    if (element == null) return;
    Object[] path = WebRootFileUrl.getPath(element);
    WebView.select(getProject(), path, requestFocus);
  }

  public ItemPresentation getPresentation() {
    return new ItemPresentation() {
      public String getPresentableText() {
        return getPath();
      }

      public String getLocationString() {
        // The location is the facet name in parentheses, shown next to the path.
        return "(" + myWebFacet.getName() + ")";
      }

      public Icon getIcon(boolean open) {
        return null;
      }
    };
  }

  public boolean isPhysical() {
    return true;
  }

  public int hashCode() {
    // Hashes the path only, which stays consistent with equals, since equal elements always share
    // the path.
    return getPath().hashCode();
  }

  public boolean equals(final Object obj) {
    // Equality needs the same path, PsiManager and facet; the directory flag is ignored.
    return obj instanceof WebDirectoryElementImpl &&
           (((WebDirectoryElementImpl)obj).getPath().equals(getPath())) &&
           (((WebDirectoryElementImpl)obj).myManager.equals(myManager)) &&
           (((WebDirectoryElementImpl)obj).myWebFacet.equals(myWebFacet));
  }

  public String toString() {
    return  "Web directory '" + getPath() + "' in Web facet '" + JavaeeUtil.getFacetWithModuleName(myWebFacet) + "'";
  }
}
