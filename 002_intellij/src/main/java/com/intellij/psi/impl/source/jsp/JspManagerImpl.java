/*
 * Resolves JSP tag library descriptors (TLD files) for a project: it maps taglib URIs to TLD
 * XmlFiles per module, finds namespaces by tag or function name, lists the available tags and
 * functions, and reports JSP version and directive data. Per-module URI maps live in CachedValues
 * held through UserDataCache under keys from TldProcessorFactory. These are invalidated when
 * roots, the TaglibsModificationTracker or the ExternalResourceManager change. A UriFactoryMap
 * fills lazily: looking up one URI asks the providers in turn, while a full enumeration runs
 * processUris and then sets the map's completed flag. Enumerating helpers go through
 * getPossibleTldFiles, so they share the module-wide map, and a small State bean is persisted with
 * the project.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.javaee.model.xml.web.JspPropertyGroup;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsp.impl.TldDescriptor;
import com.intellij.jsp.impl.TldTagDescriptor;
import com.intellij.lang.jsp.BaseJspManager;
import com.intellij.lang.jsp.JspVersion;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.UserDataCache;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Processor;
import com.intellij.util.containers.ConcurrentMultiMap;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Persisted in the project file under the name "JspManager"; the only saved data is the State bean
 * returned by getState.
 */
@com.intellij.openapi.components.State(name = "JspManager", storages = @Storage(file = "$PROJECT_FILE$")
)
public class JspManagerImpl extends JspManager implements PersistentStateComponent<JspManagerImpl.State> {
  /**
   * Marks a URI as a path relative to the JSP; getTldFileByUri strips it, so
   * "urn:jsptld:/WEB-INF/my.tld" becomes "/WEB-INF/my.tld" and is resolved through the JSP-local
   * map.
   */
  @NonNls private static final String RELATIVE_PATH_NS_PREFIX = "urn:jsptld:";

  /**
   * Module-wide URI-to-TLD map built from every provider in TldProvider.ALL, stored on the module
   * under a key chosen by the context JSP, which may be null.
   */
  private final UserDataCache<CachedValue<UriFactoryMap>, Module, JspFile> myTaglibsUriProvider;
  /**
   * Per-JSP map built only from the MAPPED, LOCAL and WEB providers; it serves relative URIs and
   * is the fallback when the module-wide map has no entry.
   */
  private final UserDataCache<CachedValue<UriFactoryMap>, JspFile, Module> myLocalTaglibsUriProvider;
  /**
   * Per-module multimap from a tag's default name to every taglib URI that defines it, filled by
   * computeTagNames.
   */
  private final UserDataCache<CachedValue<MultiMap<String, String>>, Module, JspFile> myTagNamesMap;

  private final Project myProject;

  @Override
  @NotNull
  public Set<String> getNamespacesByTagName(@NotNull final String tagName, @NotNull final JspFile context, boolean showProgress) {
    // The LinkedHashSet keeps URIs in visiting order and drops repeats, so a tag matched several
    // times under one URI is reported once.
    final Set<String> namespaces = new LinkedHashSet<>();
    visitTaglibFiles(context, new TaglibFileVisitor() {
      @Override
      public void visit(@NotNull String uri, @NotNull TldDescriptor descriptor, @NotNull XmlDocument document) {
        for (XmlElementDescriptor elementDescriptor : descriptor.getRootElementsDescriptors(document)) {
          // Only tag descriptors count; if two TLDs with URIs U and V both define "out", the
          // result for "out" is [U, V].
          if (elementDescriptor instanceof TldTagDescriptor && tagName.equals(elementDescriptor.getDefaultName())) {
            namespaces.add(uri);
          }
        }
      }
    });
    return namespaces;
  }

  @NotNull
  @Override
  public Set<String> getNamespacesByFunctionName(@NotNull final String functionName, @NotNull final JspFile context, boolean showProgress) {
    final Set<String> namespaces = new LinkedHashSet<>();
    visitTaglibFiles(context, new TaglibFileVisitor() {
      @Override
      public void visit(@NotNull String uri, @NotNull TldDescriptor descriptor, @NotNull XmlDocument document) {
        for (String name : descriptor.getFunctionNames()) {
          if (name != null && name.equals(functionName)) {
            namespaces.add(uri);
            // Once this descriptor's URI is recorded, the rest of its function names need no
            // checking; the walk moves on to the next TLD file.
            return;
          }
        }
      }
    });
    return namespaces;
  }

  public XmlNSDescriptor getActionsLibrary(@NotNull PsiFile containingFile) {
    // The actions library depends on the JSP version, which comes from the web facet of the file.
    return BaseJspManager.getInstance(myProject).getActionsLibrary(getJspVersion(containingFile));
  }

  @Override
  public XmlElementDescriptor getDirectiveDescriptorByName(String name, @NotNull PsiFile context) {
    return BaseJspManager.getInstance(myProject).getDirectiveDescriptorByName(name, getJspVersion(context));
  }

  public static JspManagerImpl getInstance(@NotNull final Project project) {
    return (JspManagerImpl)JspManager.getInstance(project);
  }

  /**
   * Callback invoked once for each TLD file that has a URI and a TldDescriptor.
   */
  private interface TaglibFileVisitor {
    void visit(@NotNull String uri, @NotNull TldDescriptor dd, @NotNull XmlDocument document);
  }

  /**
   * The context only picks the module; the files come from the module-wide map, not the
   * JSP-specific one. With no module the visitor is never called and callers get empty results.
   */
  private void visitTaglibFiles(@NotNull JspFile context, TaglibFileVisitor visitor){
    Module module = ModuleUtilCore.findModuleForPsiElement(context);
    if (module != null){
      Collection<XmlFile> fileCollection = getPossibleTldFiles(module);

      for (final XmlFile file : fileCollection) {
        final String uri = TaglibUriCacheProvider.getUri(file);
        if (uri == null) continue;

        XmlDocument document = file.getDocument();
        assert document != null;
        // The document's metadata is cast to TldDescriptor; files without metadata are skipped.
        TldDescriptor dd = (TldDescriptor)document.getMetaData();
        if (dd == null) continue;

        visitor.visit(uri, dd, document);
      }
    }
  }

  /**
   * Shared invalidation set for the cached maps: a change in project roots, taglibs or external
   * resources drops the cached value.
   */
  private final Object[] myDependencies;

  public ModificationTracker getRootsModificationTracker() {
    return ProjectRootManager.getInstance(myProject);
  }

  public JspManagerImpl(Project project, final CachedValuesManager valuesManager) {
    myProject = project;

    TaglibsModificationTracker taglibsModificationTracker = new TaglibsModificationTracker(project);
    // The taglib tracker is created before this array so that every cached value built below
    // depends on the same instance.
    myDependencies = new Object[]{getRootsModificationTracker(), taglibsModificationTracker, ExternalResourceManager.getInstance()};

    myTaglibsUriProvider = new UserDataCache<CachedValue<UriFactoryMap>, Module, JspFile>() {
      @Override
      protected CachedValue<UriFactoryMap> compute(Module module, JspFile context) {
        // A null context is used for module-wide queries; otherwise a smart pointer lets the map
        // reach the JSP again after the PSI is rebuilt.
        SmartPsiElementPointer<JspFile> jspFileSmartPsiElementPointer =
          context == null ? null : SmartPointerManager.getInstance(myProject).createSmartPsiElementPointer(context);
        // The provider returns a new, empty UriFactoryMap on each recomputation; entries are
        // filled later on demand.
        return valuesManager.createCachedValue(
          new UriFactoryMapCachedValueProvider(module, jspFileSmartPsiElementPointer, myDependencies), false);
      }
    };

    myLocalTaglibsUriProvider = new UserDataCache<CachedValue<UriFactoryMap>, JspFile, Module>() {
      @Override
      protected CachedValue<UriFactoryMap> compute(@NotNull final JspFile context, final Module module) {
        final SmartPsiElementPointer<JspFile> pointer = SmartPointerManager.getInstance(myProject).createSmartPsiElementPointer(context);
        return valuesManager.createCachedValue(new CachedValueProvider<UriFactoryMap>() {
          @Override
          public Result<UriFactoryMap> compute() {
            // A null map is still cached with dependencies, so a later root or resource change
            // retries; getTldFileByUri treats null as not found.
            if (module == null) return new Result<UriFactoryMap>(null, myDependencies);

            WebFacet webFacet = WebUtil.getWebFacet(context);
            if (webFacet == null) return new Result<UriFactoryMap>(null, myDependencies);

            // Unlike the module-wide map, this one also expires on any out-of-code-block PSI
            // change, but it does not depend on the taglibs tracker.
            return new Result<UriFactoryMap>(
              new UriFactoryMap(module, pointer, TldProvider.MAPPED, TldProvider.LOCAL, TldProvider.WEB),
              PsiModificationTracker.OUT_OF_CODE_BLOCK_MODIFICATION_COUNT, getRootsModificationTracker(),
              ExternalResourceManager.getInstance());
          }
        }, false);
      }
    };

    myTagNamesMap = new UserDataCache<CachedValue<MultiMap<String, String>>, Module, JspFile>("jsp tag names") {
      @Override
      protected CachedValue<MultiMap<String, String>> compute(final Module module, JspFile context) {

        return valuesManager.createCachedValue(new CachedValueProvider<MultiMap<String, String>>() {
          @Override
          public Result<MultiMap<String, String>> compute() {
            // Any dependency change rebuilds the whole multimap from the current set of TLD files.
            return new Result<MultiMap<String, String>>(computeTagNames(module), myDependencies);
          }
        }, false);
      }
    };
  }

  /**
   * Example: a TLD with URI U defining "if" and "forEach" gives if→[U] and forEach→[U]; a second
   * TLD with URI V defining "if" makes it if→[U, V].
   */
  private MultiMap<String, String> computeTagNames(final Module module) {
    Collection<XmlFile> fileCollection = getPossibleTldFiles(module);
    MultiMap<String, String> name2Uri = new ConcurrentMultiMap<String, String>();

    for(XmlFile file: fileCollection) {
      String uri = TaglibUriCacheProvider.getUri(file);
      // Both null and empty URIs are skipped here, while visitTaglibFiles skips only null.
      if (StringUtil.isEmpty(uri)) continue;

      XmlDocument document = file.getDocument();
      assert document != null;
      // Metadata is taken as the more general XmlNSDescriptor, and only its TldTagDescriptor
      // elements are recorded.
      XmlNSDescriptor xmlNSDescriptor = (XmlNSDescriptor)document.getMetaData();
      if (xmlNSDescriptor == null) continue;

      for(XmlElementDescriptor elementDescriptor:xmlNSDescriptor.getRootElementsDescriptors(document)) {
        if (elementDescriptor instanceof TldTagDescriptor) {
          name2Uri.putValue(elementDescriptor.getDefaultName(), uri);
        }
      }
    }
    return name2Uri;
  }

  public Project getProject() {
    return myProject;
  }

  /**
   * The key depends on the context, so module-wide (null context) and JSP-specific maps are stored
   * separately on the same module. The cached provider always builds a map, which the assert
   * relies on.
   */
  private UriFactoryMap getTaglibUrisMap(final Module module, @Nullable JspFile context) {
    Key<CachedValue<UriFactoryMap>> key = TldProcessorFactory.getUserDataKey(context);

    UriFactoryMap value = myTaglibsUriProvider.get(key, module, context).getValue();

    assert value != null;
    return value;
  }

  @Override
  @NotNull
  public JspVersion getJspVersion(@NotNull PsiFileSystemItem file) {
    final WebFacet webFacet = WebUtil.getWebFacet(file.getVirtualFile(), file.getProject());
    // Files without a web facet are treated as JSP 2.0.
    return webFacet == null ? JspVersion.JSP_2_0 : webFacet.getWebAppVersion().getJspVersion();
  }

  public boolean isElIgnored(@NotNull final PsiFile file) {
    return WebUtil.processMatchingJspGroups(file, new Processor<JspPropertyGroup>() {
      @Override
      public boolean process(final JspPropertyGroup group) {
        // A group whose el-ignored value is unset or false lets processing go on; an explicit true
        // makes the processor return false.
        final Boolean value = group.getElIgnored().getValue();
        return value == null || !value;
      }
    });
  }

  public XmlFile getImplicitXmlTagLibraryFile() {
    // Bundled TLD resource loaded relative to this class.
    return BaseJspUtil.getResource("jspxml.tld", myProject, getClass());
  }

  @Override
  public String[] getPossibleTldUris(JspFile file){
    Module module = ModuleUtilCore.findModuleForPsiElement(file);
    if (module == null) return ArrayUtil.EMPTY_STRING_ARRAY;

    UriFactoryMap result = getTaglibUrisMap(module, file);

    // Single-key lookups never set the completed flag, so a map that has only answered get calls
    // is still enumerated here once.
    if (!result.isCompleted()) {
      processUris(module, result, file);
    }

    // getUris reports only the keys that still resolve to a file.
    return result.getUris();
  }

  @Override
  @NotNull
  public MultiMap<String, String> getAvailableTagNames(@NotNull JspFile context) {
    Module module = ModuleUtilCore.findModuleForPsiElement(context);
    // Files outside any module get an empty multimap rather than null.
    if (module == null) return new MultiMap<String, String>();

    MultiMap<String, String> namesMap = myTagNamesMap.get(module, context).getValue();
    return namesMap != null? namesMap:new MultiMap<String, String>();
  }

  @Override
  @NotNull
  public List<Pair<String, String>> getAvailableFunctions(@NotNull JspFile context) {
    final List<Pair<String, String>> functions = new ArrayList<>();
    visitTaglibFiles(context, new TaglibFileVisitor() {
      @Override
      public void visit(@NotNull String uri, @NotNull TldDescriptor dd, @NotNull XmlDocument document) {
        for (String name : dd.getFunctionNames()) {
          // Functions with the same name in two TLDs yield two pairs, one per URI; duplicates are
          // kept.
          functions.add(Pair.create(name, uri));
        }
      }
    });
    return functions;
  }

  @Override
  public String getPrefixForNamespace(@NotNull String namespace, @NotNull JspFile context) {
    Module module = ModuleUtilCore.findModuleForPsiElement(context);
    if (module == null) return null;

    UriFactoryMap result = getTaglibUrisMap(module, context);

    // A missing entry is created on demand through the providers.
    final XmlFile xmlFile = result.get(namespace);

    // The prefix is the TLD's declared default short name, or null if the file has no document or
    // descriptor.
    return xmlFile != null ? getDefaultPrefix(xmlFile):null;
  }

  public String getDefaultPrefix(@NotNull final XmlFile file) {
    XmlDocument document = file.getDocument();
    if (document != null) {
      TldDescriptor descriptor = (TldDescriptor)document.getMetaData();
      if (descriptor != null) return descriptor.getDefaultPrefix();
    }

    return null;
  }

  /**
   * Element names that occur in TLD files, exposed as a public constant.
   */
  @NonNls
  public static final String[] myTagLibProviderNames = {
    "function-class", "tag-class", "tei-class", "variable-class", "type", "path", "function-signature",
    "name", "name-given", "handler-class", "library-class", "tag-name",
    "function-name", "source"};

  @Override
  public String[] getPossibleTldUris(@NotNull Module module){
    // The null context selects the module-wide key, so this map is the one shared with
    // getPossibleTldFiles and the visitor helpers.
    UriFactoryMap result = getTaglibUrisMap(module, null);

    if (!result.isCompleted()) {
      processUris(module, result, null);
    }

    return result.getUris();
  }

  @Override
  public Collection<XmlFile> getPossibleTldFiles(@NotNull Module module) {
    UriFactoryMap result = getTaglibUrisMap(module, null);

    if (!result.isCompleted()) {
      processUris(module, result, null);
    }
    // URIs that providers left without a file are excluded from the result.
    return result.notNullValues();
  }

  @Nullable
  public String getTaglibUri(@NotNull XmlFile file) {
    return TaglibUriCacheProvider.getUri(file);
  }

  /**
   * Providers run in TldProvider.ALL order and add entries to the map; the flag is set only after
   * all of them finish, so a provider that throws leaves the map incomplete and the next caller
   * runs processUris again.
   */
  private static void processUris(@NotNull final Module module, final UriFactoryMap result, @Nullable JspFile jspFile) {
    for (TldProvider provider : TldProvider.ALL) {
      provider.collectUris(module, result, jspFile);
    }

    result.setCompleted(true);
  }

  @Override
  @Nullable
  public XmlFile getTldFileByUri(String uri, @NotNull JspFile jspFile) {
    return getTldFileByUri(uri, ModuleUtilCore.findModuleForPsiElement(jspFile), jspFile);
  }

  @Override
  @Nullable
  public synchronized XmlFile getTldFileByUri(String uri, @Nullable Module module, @Nullable JspFile jspFile){
    if (module == null || module.isDisposed()) return null;

    // A leading '.' marks a relative path such as "../tags/my.tld"; such URIs skip the module-wide
    // map.
    boolean local = StringUtil.startsWithChar(uri, '.');
    if (!local && uri.startsWith(RELATIVE_PATH_NS_PREFIX)) {
      uri = uri.substring(RELATIVE_PATH_NS_PREFIX.length());
      local = true;
    }

    // Absolute URIs try the module-wide map first; on a miss they fall through to the JSP-local
    // map.
    if (!local){
      FactoryMap<String, XmlFile> result = getTaglibUrisMap(module, jspFile);
      if (result != null) {
        XmlFile file = result.get(uri);

        if (file != null) return file;
      }
    }

    // Relative or unmatched URIs can only be resolved against a JSP; without one the result is
    // null.
    if (jspFile != null) {
      Key<CachedValue<UriFactoryMap>> key = TldProcessorFactory.getUserDataKey(jspFile);

      CachedValue<UriFactoryMap> dataCachedValue = myLocalTaglibsUriProvider.get(key, jspFile, module);
      FactoryMap<String, XmlFile> localResult = dataCachedValue.getValue();

      return localResult == null? null:localResult.get(uri);
    }
    return null;
  }

  /**
   * FactoryMap that computes a missing URI's TLD file through its providers, with a flag recording
   * whether all URIs have been enumerated.
   */
  public static class UriFactoryMap extends FactoryMap<String, XmlFile> {
    private final Module myModule;
    private final SmartPsiElementPointer<JspFile> myContext;
    private final TldProvider[] myProviders;
    private boolean myCompleted;

    public UriFactoryMap(final Module module, final SmartPsiElementPointer<JspFile> context, final TldProvider... providers) {
      myModule = module;
      myContext = context;
      myProviders = providers;
    }

    @Override
    protected Map<String, XmlFile> createMap() {
      // The backing map is wrapped with Collections.synchronizedMap, so each single get, put or
      // remove locks that map.
      return Collections.synchronizedMap(super.createMap());
    }

    // a cached file that is no longer up to date is dropped and looked up again
    @Override
    @Nullable
    public XmlFile get(final Object uri) {
      final XmlFile file = super.get(uri);
      if (file != null && !TaglibUriCacheProvider.isUpToDate(file)) {
        remove(uri);
        // After removal, super.get calls create again, which asks the providers anew and may
        // return null.
        return super.get(uri);
      }
      return file;
    }

    @Override
    @Nullable
    public XmlFile put(final String key, final XmlFile value) {
      // A null value is never stored through put, and null is returned.
      if (value == null) {
        return null;
      }
      // For the JSP page namespace, a file with no virtual file or one that is a Facelets taglib
      // is returned to the caller but not stored.
      if ("http://java.sun.com/JSP/Page".equals(key)) {
        final VirtualFile file = value.getVirtualFile();
        if (file == null || TaglibIndex.isFaceletsTaglib(file)) {
          return value;
        }
      }
      return super.put(key, value);
    }

    @Override
    protected XmlFile create(String key) {
      // Providers are asked in array order and the first hit wins. For the JSP page namespace, a
      // Facelets taglib or a file with no virtual file is passed over and the next provider is
      // tried. The context is read from the smart pointer on each call and may be null.
      for (TldProvider provider : myProviders) {
        XmlFile value = provider.getTldFileByUri(key, myModule, myContext == null ? null : myContext.getElement());
        if (value != null) {
          if ("http://java.sun.com/JSP/Page".equals(key)) {
            final VirtualFile file = value.getVirtualFile();
            if (file != null && !TaglibIndex.isFaceletsTaglib(file)) {
              return value;
            }
          }
          else {
            return value;
          }
        }
      }

      return null;
    }

    String[] getUris() {
      // The keys are copied first because get may remove and re-create entries, which would change
      // the key set during iteration.
      final ArrayList<String> keySet = new ArrayList<String>(keySet());
      final ArrayList<String> uris = new ArrayList<String>(keySet.size());
      for (String uri : keySet) {
        if (get(uri) != null){
          uris.add(uri);
        }
      }

      return ArrayUtil.toStringArray(uris);
    }

    /**
     * Set only by processUris; a map rebuilt after invalidation starts as not completed.
     */
    public boolean isCompleted() {
      return myCompleted;
    }

    public void setCompleted(final boolean completed) {
      myCompleted = completed;
    }
  }

  /**
   * Builds the module-wide map from every provider in TldProvider.ALL, with the manager's shared
   * dependency array as its invalidation set.
   */
  private static class UriFactoryMapCachedValueProvider implements CachedValueProvider<UriFactoryMap> {
    private final Module myModule;
    private final SmartPsiElementPointer<JspFile> myContext;
    private final Object[] myDependencies;

    private UriFactoryMapCachedValueProvider(Module module,
                                             @Nullable SmartPsiElementPointer<JspFile> jspFileSmartPsiElementPointer,
                                             Object[] dependencies) {
      myModule = module;
      myContext = jspFileSmartPsiElementPointer;
      myDependencies = dependencies;
    }

    @Override
    public Result<UriFactoryMap> compute() {
      UriFactoryMap result = new UriFactoryMap(myModule, myContext, TldProvider.ALL);
      return new Result<UriFactoryMap>(result, myDependencies);
    }
  }

  public static class State {
    /**
     * Persisted option, true unless the loaded state says otherwise.
     */
    public boolean searchForPrefixedReferences = true;
  }

  private final State myState = new State();
  @Override
  public State getState() {
    return myState;
  }

  @Override
  public void loadState(State state) {
    // Loaded values are copied into the existing bean, so getState keeps returning the same
    // instance.
    XmlSerializerUtil.copyBean(state, myState);
  }
}
