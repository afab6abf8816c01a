/*
 * Keeps a per-project map from a JSP file's URL to the URL of its chosen context file, saves it in
 * the workspace file, and uses it to resolve names inside included JSP fragments. setContextFile
 * writes the map and invalidates resolve results. getContextFile falls back to the first including
 * file from JspFileIndex when no mapping exists. processContextElements walks the chain from a
 * file to its context, then to that context's context, feeding the Java declarations of each one
 * to a scope processor. A file listener registered in projectOpened keeps both the keys and the
 * values of the map in step with deletes and renames.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.lang.StdLanguages;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileUrlChangeAdapter;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.PsiModificationTrackerImpl;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.scope.util.PsiScopesUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "JspContextManager", storages = {@Storage(file = "$WORKSPACE_FILE$")})
public class JspContextManagerImpl extends JspContextManager
  implements ProjectComponent, PersistentStateComponent<JspContextManagerImpl.JspContextManagerState> {

  @NonNls public static final String COMPONENT_NAME = "JspContextManager";
  private final PsiManager myPsiManager;
  private final VirtualFileManager myVirtualFileManager;
  private final JspFileIndex myJspFileIndex;
  // Keys are file URLs and values are context URLs; the reverse lookup getKeysByValue is what lets
  // rename and delete handling find every file that points at a given context.
  private final BidirectionalMap<String, String> myFileUrlToContextUrl = new BidirectionalMap<String, String>();

  public JspContextManagerImpl(PsiManager psiManager, VirtualFileManager vfm, JspFileIndex jspFileIndex) {
    myPsiManager = psiManager;
    myVirtualFileManager = vfm;
    myJspFileIndex = jspFileIndex;
  }

  public static JspContextManagerImpl getInstance(Project project) {
    final JspContextManagerImpl componentInstance = (JspContextManagerImpl)project.getComponent(JspContextManager.class);
    assert componentInstance != null;
    return componentInstance;
  }

  public void projectOpened() {
    // The project is passed as the listener's parent disposable, so the listener lives as long as
    // the project.
    myVirtualFileManager.addVirtualFileListener(new MyVirtualFileListener(), myPsiManager.getProject());
  }

  public void projectClosed() {
  }

  @NotNull
  @NonNls
  public String getComponentName() {
    return COMPONENT_NAME;
  }

  public void initComponent() {
  }

  public void disposeComponent() {
  }

  public void clearState() {
    myFileUrlToContextUrl.clear();
  }

  // Entries are added on top of whatever the map already holds, and a mapping with a null URL on
  // either side is skipped.
  public void loadState(final JspContextManagerState state) {
    for (final JspContextMappingState contextMappingState : state.getMappings()) {
      final String fileUrl = contextMappingState.getAFileUrl();
      if (fileUrl == null) continue;
      final String contextFileUrl = contextMappingState.getContextFileUrl();
      if (contextFileUrl == null) continue;
      myFileUrlToContextUrl.put(fileUrl, contextFileUrl);
    }
  }

  public JspContextManagerState getState() {
    JspContextManagerState state = new JspContextManagerState();
    for (final Map.Entry<String, String> entry : myFileUrlToContextUrl.entrySet()) {
      final String fileUrl = entry.getKey();
      final String contextUrl = entry.getValue();
      writeFile(state, fileUrl, contextUrl);
    }

    return state;
  }

  // A mapping is saved only when both URLs still resolve to existing virtual files, so stale
  // entries drop out of the saved state while staying in memory.
  private void writeFile(JspContextManagerState state, final String fileUrl, @Nullable final String contextUrl) {
    if (myVirtualFileManager.findFileByUrl(fileUrl) == null) return;
    if (contextUrl== null) return;
    if (myVirtualFileManager.findFileByUrl(contextUrl) == null) return;
    final JspContextMappingState mappingState = new JspContextMappingState();
    mappingState.setAFileUrl(fileUrl);
    mappingState.setContextFileUrl(contextUrl);

    state.getMappings().add(mappingState);
  }

  @Nullable
  private BaseJspFile findAndSetFirstSuitableContext(final PsiFile file) {
    // Only queries the index; nothing is written into the map.
    return myJspFileIndex.getFirstIncludingFile(file);
  }

  @Nullable
  public JspFile getConfiguredContextFile(@NotNull final PsiFile file) {
    final VirtualFile vFile = getVirtualFile(file);

    if (vFile != null) {
      final String url = vFile.getUrl();
      // Only an explicit mapping counts here; null comes back when there is none, when the mapped
      // file no longer exists, or when it is not a JspFile.
      final String contextUrl = myFileUrlToContextUrl.get(url);
      if (contextUrl != null) {
        final VirtualFile contextFile = myVirtualFileManager.findFileByUrl(contextUrl);
        if (contextFile != null) {
          final PsiFile psiFile = myPsiManager.findFile(contextFile);
          if (psiFile instanceof JspFile) {
            return (JspFile)psiFile;
          }
        }
      }
    }
    return null;
  }

  @Nullable
  private static VirtualFile getVirtualFile(PsiFile file) {
    // Using the original file makes a non-physical copy look up the same mapping as the file it
    // was copied from.
    return file.getOriginalFile().getVirtualFile();
  }

  public void setContextFile(@NotNull final PsiFile file, @Nullable final BaseJspFile contextFile) {
    setContextInternal(file, contextFile);
    // Dropping resolve caches and bumping the modification counter forces references that were
    // already resolved to be recomputed against the new context.
    myPsiManager.dropResolveCaches();
    ((PsiModificationTrackerImpl)myPsiManager.getModificationTracker()).incCounter();
  }

  private void setContextInternal(@NotNull PsiFile file, @Nullable BaseJspFile contextFile) {
    final VirtualFile vFile = getVirtualFile(file);
    if (vFile != null) {
      final String url = vFile.getUrl();
      // A null context clears the mapping, while a context without a virtual file leaves any
      // existing mapping unchanged.
      if (contextFile != null) {
        final VirtualFile contextVFile = contextFile.getVirtualFile();
        if (contextVFile != null) {
          myFileUrlToContextUrl.put(url, contextVFile.getUrl());
        }
      }
      else {
        myFileUrlToContextUrl.remove(url);
      }
    }
  }

  /**
   * Gets context for file. If no context is explicitly set for the file then the first file
   * including it is returned.
   *
   * @param file The psi file to find the context for.
   *
   * @return Returns the context file for the file or null if no context was specified explicitly and
   *         no including file was found.
   */
  @Nullable
  public BaseJspFile getContextFile(@NotNull PsiFile file) {
    BaseJspFile contextFile = getConfiguredContextFile(file);
    if (contextFile == null) {
      contextFile = findAndSetFirstSuitableContext(file);
    }
    return contextFile;
  }

  public BaseJspFile[] getSuitableContextFiles(@NotNull PsiFile file) {
    // The file itself is removed from its including files, so it is never offered as its own
    // context; ArrayUtil.find locates only the first occurrence.
    final BaseJspFile[] files = myJspFileIndex.getIncludingFiles(file);
    final int index = ArrayUtil.find(files, file);

    if (index != -1) {
      return ArrayUtil.remove(files, index);
    }
    else {
      return files;
    }
  }

  // Holds, for each thread, the files whose context walk is currently in progress.
  private static final ThreadLocal<THashSet<PsiFile>> myProcessedContexts = new ThreadLocal<THashSet<PsiFile>>() {
    protected THashSet<PsiFile> initialValue() {
      return new THashSet<PsiFile>();
    }
  };

  public boolean processContextElements(@NotNull FileViewProvider fileViewProvider, PsiScopeProcessor processor) {
    JspFile initialFile = (JspFile)fileViewProvider.getPsi(fileViewProvider.getBaseLanguage());
    if (initialFile == null) return true;

    // recursion guard: skip files already being processed on this thread
    THashSet<PsiFile> processedContexts = myProcessedContexts.get();

    // A re-entrant call for a file already being walked on this thread returns true, meaning keep
    // going, instead of recursing forever.
    if (processedContexts.contains(initialFile)) return true;

    JspFile realInitialFile = initialFile;
    // The file is remembered before initialFile is replaced by its original, so the finally block
    // removes the same object that was added.
    processedContexts.add(realInitialFile);

    try {
      initialFile = (JspFile)initialFile.getOriginalFile();
      Set<BaseJspFile> files = new THashSet<BaseJspFile>(4);
      BaseJspFile currentFile = initialFile;

      // Each pass finds where the context includes currentFile, gives the processor the
      // declarations visible at that point, then moves up to the context. For example, with f.jspf
      // mapped to page.jsp, the first pass processes page.jsp at its include; if page.jsp has no
      // context, the next pass returns true. The visited set stops chains such as A includes B
      // includes A.
      do {
        files.add(currentFile);
        BaseJspFile context;
        context = getContextFile(currentFile);
        PsiElement element = findFirstIncludeElementForFile(context, currentFile);

        // If the context from getContextFile has no include element, the configured context and
        // then the index's first including file are each tried on their own.
        if (element == null) {
          context = getConfiguredContextFile(currentFile);
          element = findFirstIncludeElementForFile(context, currentFile);
          if (element == null) {
            context = findAndSetFirstSuitableContext(currentFile);
            element = findFirstIncludeElementForFile(context, currentFile);
          }
        }

        // A missing context or include point ends the walk with true, so resolution may continue
        // elsewhere.
        if (context == null || element == null) return true;
        // False from treeWalkUp means the processor asked to stop, and that stop is passed
        // straight to the caller.
        if (context instanceof JspFile && !PsiScopesUtil.treeWalkUp(processor, element, ((JspFile)context).getJavaClass())) {
          return false;
        }

        final PsiFile javaFile = context.getViewProvider().getPsi(StdLanguages.JAVA);

        if (javaFile != null) {
          // The context's Java view supplies declarations, with currentFile as the last parent and
          // the include element as the place.
          javaFile.processDeclarations(processor, ResolveState.initial(), currentFile, element);
        }
        currentFile = context;
      }
      while (!files.contains(currentFile)); // cycle guard

      return true;
    }
    finally {
      // Removal happens even on an early return, so later walks for this file on this thread are
      // not skipped.
      processedContexts.remove(realInitialFile);
    }
  }

  @Nullable
  private PsiElement findFirstIncludeElementForFile(@Nullable BaseJspFile file, @NotNull BaseJspFile referencedFile) {
    if (file != null && file.isValid()) {
      int minOffset;

      // -1 means the index knows of no include of referencedFile in this file. The last character
      // offset is then used, so everything in the context counts as visible; for a text length of
      // 500 the offset is 499.
      minOffset = myJspFileIndex.getFirstIncludeElementForFile(file, referencedFile);
      if (minOffset == -1) {
        final VirtualFile vFile = referencedFile.getVirtualFile();
        if (vFile == null) return null;
        minOffset = file.getTextLength() - 1;
      }

      return file.getViewProvider().findElementAt(minOffset, StdLanguages.JAVA);
    }
    else {
      return null;
    }
  }

  // Handles a rename by moving the file's own mapping to its new URL and repointing every file
  // that used the old URL as its context. Renaming a.jsp to b.jsp turns a to ctx into b to ctx,
  // and x to a into x to b.
  private void changeContext(String fileOldUrl, String fileUrl) {
    final String oldContext = myFileUrlToContextUrl.get(fileOldUrl);

    // url: file to context file

    if (oldContext != null) {
      myFileUrlToContextUrl.remove(fileOldUrl);
      myFileUrlToContextUrl.put(fileUrl, oldContext);
    }

    // context: file to file

    final List<String> list = myFileUrlToContextUrl.getKeysByValue(fileOldUrl);

    if (list != null) {
      // The keys are copied to an array before put is called, because put changes the map that the
      // list was read from.
      final String[] strings = ArrayUtil.toStringArray(list);

      for (String string : strings) {
        myFileUrlToContextUrl.put(string, fileUrl);
      }
    }
  }

  // Each mapping is saved as a jsp-to-context element with jsp-file and context-file attributes.
  @Tag("jsp-to-context")
  public static class JspContextMappingState {
    private String myAFileUrl;
    private String myContextFileUrl;

    @Attribute("jsp-file")
    public String getAFileUrl() {
      return myAFileUrl;
    }

    public void setAFileUrl(final String AFileUrl) {
      myAFileUrl = AFileUrl;
    }

    @Attribute("context-file")
    public String getContextFileUrl() {
      return myContextFileUrl;
    }

    public void setContextFileUrl(final String contextFileUrl) {
      myContextFileUrl = contextFileUrl;
    }
  }

  public static class JspContextManagerState {
    private List<JspContextMappingState> myMappings = new ArrayList<JspContextMappingState>();

    /**
     * Mappings are written directly under the component's element, without wrapping tags.
     */
    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false)
    public List<JspContextMappingState> getMappings() {
      return myMappings;
    }

    public void setMappings(List<JspContextMappingState> mappings) {
      myMappings = mappings;
    }
  }

  private class MyVirtualFileListener extends VirtualFileUrlChangeAdapter {
    public void fileDeleted(@NotNull VirtualFileEvent event) {
      final String fileUrl = event.getFile().getUrl();
      // A deleted file loses its own mapping, and every file that used it as a context loses its
      // mapping too.
      myFileUrlToContextUrl.remove(fileUrl);

      // context: file to file
      final List<String> list = myFileUrlToContextUrl.getKeysByValue(fileUrl);

      if (list != null) {
        final String[] strings = ArrayUtil.toStringArray(list);
        for (String string : strings) {
          myFileUrlToContextUrl.remove(string);
        }
      }
    }

    protected void fileUrlChanged(String fileOldUrl, String fileNewUrl) {
      changeContext(fileOldUrl, fileNewUrl);
    }
  }
}
