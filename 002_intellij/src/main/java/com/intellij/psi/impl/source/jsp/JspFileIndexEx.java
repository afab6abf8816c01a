/*
 * Indexes include relationships between JSP files and answers queries about them: which files
 * include a given file, which files it includes, at what offset, and whether any exist. Each query
 * builds a JspFileProcessor and passes it to processIncludingFiles or processIncludedFiles; its
 * boolean result decides whether the walk continues. findIncludedFilesWithOffsets gathers a file's
 * own includes from preludes, codas, include directives and JSTL import tags.
 * traverseIncludesGraph walks the whole graph in both directions through a shared visited set.
 * Queries about including files return empty results while DumbService reports dumb mode.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.web.WebUtil;
import com.intellij.openapi.paths.PathReference;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspUtil;
import com.intellij.psi.jsp.JstlUtil;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JspFileIndexEx extends JspFileIndex {
  protected final PsiManager myPsiManager;
  private final DumbService myDumbService;

  public JspFileIndexEx(final PsiManager psiManager, DumbService dumbService) {
    myPsiManager = psiManager;
    myDumbService = dumbService;
  }

  /**
   * Entries come out in source order, not sorted by offset: preludes at offset 0, codas at the
   * file's text length (they are attached before and after the body), then include directives,
   * then JSTL import tags at their tag start offsets. Tags that are no longer valid are skipped,
   * and tags that yield no resolved file and no path add nothing.
   */
  protected static List<JspIncludeInfo> findIncludedFilesWithOffsets(final @NotNull BaseJspFile jspFile) {
    final List<JspIncludeInfo> result = new ArrayList<JspIncludeInfo>();
    for (PathReference include : WebUtil.getPreludes(jspFile)) {
      result.add(JspIncludeInfo.createFromWebPath(include, 0));
    }
    for (PathReference include : WebUtil.getCodas(jspFile)) {
      result.add(JspIncludeInfo.createFromWebPath(include, jspFile.getTextLength()));
    }
    for (XmlTag tag : jspFile.getDirectiveTags(JspDirectiveKind.INCLUDE, false)) {
      if (!tag.isValid()) {
        continue;
      }

      final JspIncludeInfo fileFromIncludeTag = JspIncludeInfo.createFromIncludeDirective(tag);
      if (fileFromIncludeTag != null) {
        result.add(fileFromIncludeTag);
      }
    }

    final List<XmlTag> importTags = JstlUtil.getImportTags(jspFile);
    for (XmlTag importTag : importTags) {
      if (!importTag.isValid()) {
        continue;
      }
      final JspIncludeInfo fileFromImportTag = JspIncludeInfo.createFromImportTag(importTag);
      if (fileFromImportTag != null) {
        result.add(fileFromImportTag);
      }
    }
    return result;
  }

  public BaseJspFile[] getIncludingFiles(@NotNull final PsiFile file, Set<? extends BaseJspFile> visitedFiles) {
    if (myDumbService.isDumb()) {
      return BaseJspFile.EMPTY_ARRAY;
    }
    final JspFileCollector fileCollector = new JspFileCollector();
    processIncludingFiles(file, fileCollector);
    return fileCollector.getResult();
  }

  public BaseJspFile[] getIncludingFiles(@NotNull final PsiFile file) {
    return getIncludingFiles(file, new HashSet<BaseJspFile>());
  }

  @Nullable
  public BaseJspFile getFirstIncludingFile(@NotNull final PsiFile file) {
    if (myDumbService.isDumb()) {
      return null;
    }
    // A one-element array lets the anonymous processor hand its result back out; it stays null if
    // no including file is reported.
    final BaseJspFile[] retvalhelper = new BaseJspFile[1];
    retvalhelper[0] = null;
    processIncludingFiles(
      file,
      new JspFileProcessor() {
        // Returning false after storing the first file asks the walk to stop, so only one
        // including file is returned.
        public boolean process(final @NotNull BaseJspFile jspFile, final int offset, boolean recursion) {
          retvalhelper[0] = jspFile;
          return false;
        }
      }
    );
    return retvalhelper[0];
  }

  public Pair<BaseJspFile, Integer>[] getIncludingFilesWithIncludeDirectiveOffsets(@NotNull final BaseJspFile file) {
    final List<Pair<BaseJspFile, Integer>> result = new ArrayList<Pair<BaseJspFile, Integer>>();
    processIncludingFiles(
      file,
      new JspFileProcessor() {
        // Returns true so that every including file is collected with its offset.
        public boolean process(final @NotNull BaseJspFile jspFile, final int offset, boolean recursion) {
          result.add(Pair.create(jspFile, offset));
          return true;
        }
      }
    );
    return result.toArray(new Pair[result.size()]);
  }

  /**
   * Scans the includes of jspFile for entries resolving to file and keeps the smallest offset; for
   * example, matches at 120 and 40 give 40. Integer.MAX_VALUE marks no match and is mapped to -1.
   * Entries known only by name never match.
   */
  public int getFirstIncludeElementForFile(BaseJspFile jspFile, BaseJspFile file) {
    int result = Integer.MAX_VALUE;
    for (JspIncludeInfo file_and_offset : findIncludedFilesWithOffsets(jspFile)) {
      final PsiFile _file = file_and_offset.getFile();
      if (_file != null && file.equals(_file)) {
        int offset = file_and_offset.getOffset();
        if (result > offset) {
          result = offset;
        }
      }
    }
    return result == Integer.MAX_VALUE ? -1 : result;
  }

  public BaseJspFile[] getIncludedFiles(final @NotNull BaseJspFile file) {
    final JspFileCollector fileCollector = new JspFileCollector();
    processIncludedFiles(file, fileCollector);
    return fileCollector.getResult();
  }

  public boolean isIncluded(final @NotNull VirtualFile vFile) {
    final PsiFile file = myPsiManager.findFile(vFile);
    final Ref<Boolean> result = Ref.create(false);
    // The first reported including file sets the flag and stops the walk; if none is reported the
    // result stays false.
    final JspFileProcessor processor = new JspFileProcessor() {
      public boolean process(@NotNull BaseJspFile jspFile, int offset, boolean includedStatic) {
        result.set(true);
        return false;
      }
    };
    processIncludingFiles(file, processor);
    return result.get();
  }

  public boolean isIncludingAnything(final @NotNull VirtualFile vFile) {
    final PsiFile file = myPsiManager.findFile(vFile);

    // The processor stops at the first included file, so processIncludedFiles returns false
    // exactly when something is included, and the negation gives true. Files that are not
    // BaseJspFile give false.
    return file instanceof BaseJspFile && !processIncludedFiles((BaseJspFile)file, new JspFileProcessor() {
      public boolean process(@NotNull BaseJspFile jspFile, int offset, boolean includedStatic) {
        return false;
      }
    });
  }

  /**
   * Holds either a resolved PsiFile or, when resolution failed, just the bare file name, together
   * with the offset where the include takes effect.
   */
  protected static class JspIncludeInfo {
    @Nullable private PsiFile myFile;
    private final int myOffset;
    @Nullable private String myFileName;

    private JspIncludeInfo(@Nullable PsiFile file, int offset) {
      myFile = file;
      myOffset = offset;
    }

    public JspIncludeInfo(@NotNull String fileName, int offset) {
      // Keeps only the part after the last slash or backslash, so "a/b\c.jspf" gives "c.jspf";
      // with no separator the index is -1 and the whole string is kept.
      int index = Math.max(fileName.lastIndexOf('\\'), fileName.lastIndexOf('/'));
      myFileName = fileName.substring(index + 1);
      myOffset = offset;
    }

    @Nullable
    public PsiFile getFile() {
      return myFile;
    }

    public int getOffset() {
      return myOffset;
    }

    @Nullable
    public String getFileName() {
      return myFileName;
    }

    @NotNull
    private static JspIncludeInfo createFromWebPath(PathReference include, int offset) {
      final PsiElement resolvedInclude = include.resolve();
      if (resolvedInclude instanceof PsiFile) {
        return new JspIncludeInfo((PsiFile)resolvedInclude, offset);
      }
      else {
        return new JspIncludeInfo(include.getTrimmedPath(), offset);
      }
    }

    @Nullable
    private static JspIncludeInfo createFromIncludeDirective(final XmlTag includeDirectiveTag) {
      final PsiFile fileFromIncludeTag = JspUtil.resolveFileInclude(includeDirectiveTag);
      final int offset = includeDirectiveTag.getTextRange().getStartOffset();
      if (fileFromIncludeTag != null) {
        return new JspIncludeInfo(fileFromIncludeTag, offset);
      }
      String includedFile = JspUtil.getIncludedFilePath(includeDirectiveTag);
      return includedFile != null ? new JspIncludeInfo(includedFile, offset) : null;
    }

    @Nullable
    private static JspIncludeInfo createFromImportTag(final XmlTag importTag) {
      final PsiFile fileFromImportTag = JstlUtil.resolveImportTag(importTag);
      final int offset = importTag.getTextRange().getStartOffset();
      if (fileFromImportTag != null) {
        return new JspIncludeInfo(fileFromImportTag, offset);
      }
      String includedFile = JstlUtil.getImportFilePath(importTag);
      return includedFile != null ? new JspIncludeInfo(includedFile, offset) : null;
    }

  }

  /**
   * Accepts every file it is given, in arrival order, so callers get the complete set reported by
   * the walk.
   */
  private static class JspFileCollector implements JspFileProcessor {
    final List<BaseJspFile> files = new ArrayList<BaseJspFile>();

    public boolean process(@NotNull BaseJspFile jspFile, int offset, boolean includedStatic) {
      files.add(jspFile);
      return true;
    }

    BaseJspFile[] getResult() {
      return files.toArray(new BaseJspFile[files.size()]);
    }
  }

  /**
   * The start file is put in visited first, so it is never reported to the caller's processor.
   * Files are reported at most once, and the caller's processor's return value is ignored. Once a
   * file is reached through a static include, ignoreJspf becomes true for everything below it, so
   * the walk no longer goes upward from there.
   */
  public void traverseIncludesGraph(BaseJspFile jspFile, final JspFileProcessor processor, boolean ignoreJspf) {
    final Set<BaseJspFile> visited = new HashSet<BaseJspFile>();
    visited.add(jspFile);
    final JspFileProcessor recursionProcessor = new JspFileProcessor() {
      public boolean process(@NotNull BaseJspFile jspFile, int offset, boolean includedStatic) {
        if (!visited.add(jspFile)) return true;
        processor.process(jspFile, offset, includedStatic);
        doTraverse(jspFile, this, ignoreJspf || includedStatic);
        return true;
      }
    };

    doTraverse(jspFile, recursionProcessor, ignoreJspf);
  }

  /**
   * Goes down to included files first, then, unless ignoreJspf is set, up to including files.
   */
  private void doTraverse(BaseJspFile jspFile, final JspFileProcessor callProcessor, boolean ignoreJspf) {
    processIncludedFiles(jspFile, callProcessor);
    if (!ignoreJspf) {
      processIncludingFiles(
        jspFile,
        new JspFileProcessor() {
          int counter;

          public boolean process(@NotNull BaseJspFile jspFile, int offset, boolean includedStatic) {
            callProcessor.process(jspFile, offset, includedStatic);
            // Post-increment returns true for counters 0 to 4 and false on the sixth call (counter
            // 5), which limits the upward step to about six including files per file.
            return counter++ < 5;
          }
        }
      );
    }
  }
}
