/*
 * Maintains a file-based index from taglib URI to TaglibInfo (short name, wrapping class, version)
 * over .tld, .taglib.xml and local .xml files. The indexer parses each accepted file with
 * TaglibUriXmlBuilder and emits at most one URI entry. The static getTldFiles lookups query that
 * index for a module. The URI lookup can widen the search to files sharing a build artifact with
 * the JSP context, and both lookups pass results through the processor that TldProcessorFactory
 * picks for the context. Stored values are written by the externalizer as three UTF strings, and
 * getVersion identifies the stored format.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactBySourceFileFinder;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.NullableFunction;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.xml.NanoXmlUtil;
import com.intellij.xml.index.IndexedRelevantResource;
import com.intellij.xml.index.XmlIndex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TaglibIndex extends XmlIndex<TaglibIndex.TaglibInfo> {

  /**
   * Value stored per URI. It is equal to another by all three fields but is ordered by version
   * alone.
   */
  public static class TaglibInfo implements Comparable<TaglibInfo> {

    private final String shortName;
    private final String wrappingClass;
    private final String version;

    /**
     * Nulls become "", so equals, hashCode, compareTo and writeUTF in the externalizer never meet
     * a null field.
     */
    private TaglibInfo(final String shortName, final String wrappingClass, final String version) {
      this.version = version == null ? "":version;
      this.wrappingClass = wrappingClass == null ? "":wrappingClass;
      this.shortName = shortName == null ? "":shortName;
    }

    public String getShortName() {
      return shortName;
    }

    public String getWrappingClass() {
      return wrappingClass;
    }

    public String getVersion() {
      return version;
    }

    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final TaglibInfo that = (TaglibInfo)o;

      if (!shortName.equals(that.shortName)) return false;
      if (!wrappingClass.equals(that.wrappingClass)) return false;
      if (!version.equals(that.version)) return false;

      return true;
    }

    public int hashCode() {
      int result;
      result = shortName.hashCode();
      result = 31 * result + wrappingClass.hashCode();
      result = 31 * result + version.hashCode();
      return result;
    }

    /**
     * Plain string order, not numeric. "1.10" sorts before "1.2" because '1' < '2' at the third
     * character.
     */
    public int compareTo(@NotNull final TaglibInfo o) {
      return version.compareTo(o.getVersion());
    }
  }

  /**
   * Maps a facelets library class name to the JSP taglib URIs it wraps. The indexer only checks
   * whether a class is a key here.
   */
  @NonNls private final static MultiMap<String, String> WRAPPED_FACELETS_TAGLIBS = new MultiMap<String, String>();

  static {
// jsf implementation classes
    WRAPPED_FACELETS_TAGLIBS.put("com.sun.facelets.tag.jstl.core.JstlCoreLibrary", Arrays.asList("http://java.sun.com/jstl/core", "http://java.sun.com/jsp/jstl/core"));
    WRAPPED_FACELETS_TAGLIBS.put("com.sun.facelets.tag.jstl.fn.JstlFnLibrary", Arrays.asList("http://java.sun.com/jstl/functions", "http://java.sun.com/jsp/jstl/functions"));
    // putValue adds a single URI, while put above stores a whole list under the key.
    WRAPPED_FACELETS_TAGLIBS.putValue("com.sun.facelets.tag.ui.UILibrary", "http://java.sun.com/jsf/facelets");
    WRAPPED_FACELETS_TAGLIBS.putValue("com.sun.facelets.tag.jsf.html.HtmlLibrary", "http://java.sun.com/jsf/html");
    WRAPPED_FACELETS_TAGLIBS.putValue("com.sun.facelets.tag.jsf.core.CoreLibrary", "http://java.sun.com/jsf/core");
  }

  public static final ID<String, TaglibInfo> NAME = ID.create("taglibUris");

  /**
   * Looks up resources for one URI in the module, with the artifact-based scope as an extra scope.
   * It sorts them by their natural order and then hands the same list to the context's processor
   * before returning it.
   */
  public static List<IndexedRelevantResource<String, TaglibInfo>> getTldFiles(String uri, @NotNull Module module, @Nullable JspFile context) {
    GlobalSearchScope additionalScope = computeAdditionalScope(module, context);
    final List<IndexedRelevantResource<String, TaglibInfo>> resources =
      IndexedRelevantResource.getResources(NAME, uri, module, module.getProject(), additionalScope);
    Collections.sort(resources);
    TldProcessorFactory.getFactory(context).processResources(resources);
    return resources;
  }

  @Nullable
  private static GlobalSearchScope computeAdditionalScope(Module module, @Nullable JspFile context) {
    // Without a context file, or when that file belongs to no artifact, no extra scope is added.
    if (context == null) return null;

    final VirtualFile file = context.getVirtualFile();
    if (file == null) return null;

    final ArtifactBySourceFileFinder finder = ArtifactBySourceFileFinder.getInstance(module.getProject());
    final Collection<? extends Artifact> artifacts = finder.findArtifacts(file);
    if (artifacts.isEmpty()) return null;

    return new GlobalSearchScope() {
      // A file is in scope when it shares at least one artifact with the context file. Artifacts
      // are looked up again for each file checked.
      public boolean contains(@NotNull VirtualFile file) {
        final Collection<? extends Artifact> fileArtifacts = finder.findArtifacts(file);
        return ContainerUtil.intersects(artifacts, fileArtifacts);
      }

      public int compare(@NotNull VirtualFile file1, @NotNull VirtualFile file2) {
        // Returning 0 gives no preference between any two files.
        return 0;
      }

      public boolean isSearchInModuleContent(@NotNull Module aModule) {
        return true;
      }

      public boolean isSearchInLibraries() {
        return false;
      }
    };
  }

  /**
   * Fetches resources for every indexed URI. For each URI's list, the context's processor runs
   * first, then the largest element by natural order is chosen, or null if processing left the
   * list empty.
   */
  public static List<IndexedRelevantResource<String, TaglibInfo>> getTldFiles(Module module, final JspFile context) {

    return IndexedRelevantResource.getAllResources
      (NAME, module, module.getProject(),
       new NullableFunction<List<IndexedRelevantResource<String, TaglibInfo>>, IndexedRelevantResource<String, TaglibInfo>>() {
         public IndexedRelevantResource<String, TaglibInfo> fun(final List<IndexedRelevantResource<String, TaglibInfo>> resources) {
           TldProcessorFactory.getFactory(context).processResources(resources);
           return resources.isEmpty() ? null : Collections.max(resources);
         }
       });
  }

  @NotNull
  @Override
  public ID<String, TaglibInfo> getName() {
    return NAME;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    return new DefaultFileTypeSpecificInputFilter(XmlFileType.INSTANCE) {
      @Override
      public boolean acceptInput(@NotNull final VirtualFile file) {
        final String name = file.getName();
        // && binds tighter than ||, so .tld and .taglib.xml are accepted anywhere, while other
        // .xml files are accepted only on the local file system. For example, a plain .xml file
        // inside a jar is rejected, but a .taglib.xml file there is accepted.
        return name.endsWith(".tld") ||
               name.endsWith(".taglib.xml") ||
               name.endsWith(".xml") && file.isInLocalFileSystem();
      }
    };
  }

  @NotNull
  @Override
  public DataIndexer<String, TaglibInfo, FileContent> getIndexer() {
    return new DataIndexer<String, TaglibInfo, FileContent>() {
      @NotNull
      public Map<String, TaglibInfo> map(final FileContent inputData) {
        final TaglibUriXmlBuilder builder = new TaglibUriXmlBuilder();

        // The whole file text is read through a reader and fed to the builder, which collects the
        // URI, short name, version and library class.
        NanoXmlUtil.parse(CharArrayUtil.readerFromCharSequence(inputData.getContentAsText()), builder);

        // At most one entry per file. A facelets taglib whose library class wraps a JSP taglib
        // (a key of the wrapped facelets map) is not indexed at all. The wrapping class stored here
        // is always empty.
        if (builder.isUriFound()) {
          final String uri = builder.getUri();
          // For a class that is not a key, the map returns an empty collection, and a singleton
          // entry is indexed.
          final Collection<String> realUris = WRAPPED_FACELETS_TAGLIBS.get(builder.getLibraryClass());

          return realUris.isEmpty()?
                 Collections.singletonMap(uri, new TaglibInfo(builder.getShortName(), null, builder.getVersion())) :
                 Collections.<String, TaglibInfo>emptyMap();
        }

        return Collections.emptyMap();
      }
    };
  }

  @NotNull
  public DataExternalizer<TaglibInfo> getValueExternalizer() {
    return new DataExternalizer<TaglibInfo>() {
      public void save(@NotNull final DataOutput out, final TaglibInfo value) throws IOException {
        // The write order must match the read order below: short name, wrapping class, version.
        out.writeUTF(value.shortName);
        out.writeUTF(value.wrappingClass);
        out.writeUTF(value.version);
      }

      public TaglibInfo read(@NotNull final DataInput in) throws IOException {
        return new TaglibInfo(in.readUTF(), in.readUTF(), in.readUTF());
      }
    };
  }

  @Override
  public int getVersion() {
    // The number identifying this index's stored format, including the value layout above.
    return 7;
  }

  /**
   * True for any name ending in ".xml", which covers ".taglib.xml" too. A ".tld" file gives false.
   */
  public static boolean isFaceletsTaglib(final VirtualFile vfile) {
    return vfile.getName().endsWith(".xml");
  }
}
