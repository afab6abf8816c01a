/*
 * Answers packaging questions about Java EE facets and artifacts: which of the six Java EE
 * artifact types a type is, which facets an artifact packs, which artifacts pack a facet, where a
 * library should be added, and the path between two facets inside one artifact. Each lookup walks
 * an artifact's packaging tree with ArtifactUtil.processPackagingElements, matching
 * facet-resources elements. Two lookups keep cached results in user data: facets per artifact, and
 * containing artifacts per facet. Both caches are dropped when the project's ArtifactManager
 * modification tracker changes. The containing-artifacts scan in computeArtifactsContainingFacet
 * is shared by the cached path, the uncached path and the library-adding code.
 */
package com.intellij.javaee.artifact;

import com.intellij.facet.FacetTypeId;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.javaee.ui.packaging.EarArtifactType;
import com.intellij.javaee.ui.packaging.EjbJarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEjbArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.JavaeeArtifactTypeBase;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesElementType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.MultiValuesMap;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaeeArtifactUtilImpl extends JavaeeArtifactUtil {
  /**
   * Per-artifact cache mapping a facet type id to the facets packed in that artifact; the null key
   * holds the facets of every type together.
   */
  private static final Key<CachedValue<MultiValuesMap<FacetTypeId<?>,JavaeeFacet>>> FACETS_INCLUDED_IN_ARTIFACT_KEY = Key.create("included_javaee_facets");
  /**
   * Per-facet cache of containing artifacts, keyed by the pair (artifact types searched,
   * transitive flag), so each distinct query keeps its own cached value.
   */
  private static final Key<Map<Pair<? extends Collection<? extends ArtifactType>, Boolean>, CachedValue<Collection<Artifact>>>> ARTIFACTS_CONTAINING_FACET_KEY
    = Key.create("artifacts_containing_facet");

  /**
   * Builds a new fixed-size list of the six Java EE artifact types on each call; it also serves as
   * the default type set when a caller passes no artifact type.
   */
  public Collection<? extends ArtifactType> getAllJavaeeArtifactTypes() {
    return Arrays.asList(ExplodedWarArtifactType.getInstance(), WarArtifactType.getInstance(), ExplodedEjbArtifactType.getInstance(),
                         EjbJarArtifactType.getInstance(), ExplodedEarArtifactType.getInstance(), EarArtifactType.getInstance());
  }

  @Override
  public ExplodedEarArtifactType getExplodedEarArtifactType() {
    return ExplodedEarArtifactType.getInstance();
  }

  @Override
  public ExplodedEjbArtifactType getExplodedEjbArtifactType() {
    return ExplodedEjbArtifactType.getInstance();
  }

  @Override
  public EarArtifactType getEarArtifactType() {
    return EarArtifactType.getInstance();
  }

  @Override
  public EjbJarArtifactType getEjbJarArtifactType() {
    return EjbJarArtifactType.getInstance();
  }

  @Override
  public PackagingElement<?> createFacetResourcesElement(@NotNull JavaeeFacet facet) {
    return new JavaeeFacetResourcesPackagingElement(facet);
  }

  /**
   * Types outside the Java EE base class are never archives; Java EE types answer for themselves,
   * so exploded and packed variants differ.
   */
  @Override
  public boolean isArchive(ArtifactType artifactType) {
    return artifactType instanceof JavaeeArtifactTypeBase && ((JavaeeArtifactTypeBase)artifactType).isArchive();
  }

  @Override
  public boolean isJavaeeApplication(@NotNull ArtifactType artifactType) {
    return artifactType.equals(ExplodedEarArtifactType.getInstance()) || artifactType.equals(EarArtifactType.getInstance());
  }

  @Override
  public boolean isEjbApplication(@NotNull ArtifactType artifactType) {
    return artifactType.equals(EjbJarArtifactType.getInstance()) || artifactType.equals(ExplodedEjbArtifactType.getInstance());
  }

  /**
   * Collects every facet reachable from the artifact's facet-resources elements once, then serves
   * each facetType from that map; passing a null facetType returns facets of all types, and a type
   * with no facets gives an empty list rather than null.
   */
  @Override
  public <F extends JavaeeFacet> Collection<F> getFacetsIncludedInArtifact(@NotNull final Project project, @NotNull final Artifact artifact, final @Nullable FacetTypeId<F> facetType) {
    MultiValuesMap<FacetTypeId<?>, JavaeeFacet> map = CachedValuesManager.getManager(project).getCachedValue(artifact, FACETS_INCLUDED_IN_ARTIFACT_KEY,
                                                                                                                   new CachedValueProvider<MultiValuesMap<FacetTypeId<?>, JavaeeFacet>>() {
                                                                                                                     public Result<MultiValuesMap<FacetTypeId<?>, JavaeeFacet>> compute() {
                                                                                                                       final MultiValuesMap<FacetTypeId<?>, JavaeeFacet> map = new MultiValuesMap<FacetTypeId<?>, JavaeeFacet>();
                                                                                                                       final PackagingElementResolvingContext resolvingContext =
                                                                                                                         ArtifactManager.getInstance(project).getResolvingContext();
                                                                                                                       // The final true argument is passed along to the
                                                                                                                       // walker together with the project's resolving
                                                                                                                       // context, and the processor keeps returning true,
                                                                                                                       // so every matching element is visited.
                                                                                                                       ArtifactUtil
                                                                                                                         .processPackagingElements(
                                                                                                                           artifact, JavaeeFacetResourcesElementType.getInstance(),
                                                                                                                           new Processor<JavaeeFacetResourcesPackagingElement>() {
                                                                                                                             @Override
                                                                                                                             public boolean process(
                                                                                                                               JavaeeFacetResourcesPackagingElement element) {
                                                                                                                               JavaeeFacet facet =
                                                                                                                                 element.findFacet(resolvingContext);
                                                                                                                               // Elements whose facet no longer resolves are
                                                                                                                               // skipped and do not appear under any key.
                                                                                                                               if (facet != null) {
                                                                                                                                 // the null key collects facets of every type
                                                                                                                                 map.put(null, facet);
                                                                                                                                 map.put(facet.getTypeId(), facet);
                                                                                                                               }
                                                                                                                               return true;
                                                                                                                             }
                                                                                                                           }, resolvingContext, true);
                                                                                                                       // Ties the map to the artifact modification tracker,
                                                                                                                       // so any artifact change rebuilds it on the next
                                                                                                                       // call.
                                                                                                                       return Result
                                                                                                                         .create(map, ArtifactManager.getInstance(
                                                                                                                           project).getModificationTracker());
                                                                                                                     }
                                                                                                                   }, false);
    // Unchecked cast: the map stores facets under their own type id, so the values found under
    // facetType are expected to be of type F.
    Collection<F> fs = (Collection<F>)map.get(facetType);
    return fs != null ? fs : Collections.<F>emptyList();
  }

  @Override
  @NotNull
  public Collection<Artifact> getArtifactsContainingFacet(@NotNull JavaeeFacet facet, ArtifactType artifactType) {
    // A null artifactType widens the search to all six Java EE types; the search is never
    // transitive here.
    Collection<? extends ArtifactType> artifactTypes = artifactType != null ? Collections.singleton(artifactType) : getAllJavaeeArtifactTypes();
    PackagingElementResolvingContext context = ArtifactManager.getInstance(facet.getModule().getProject()).getResolvingContext();
    return getArtifactsContainingFacet(facet, context, artifactTypes, false);
  }

  @Override
  @NotNull
  public Collection<Artifact> getArtifactsContainingFacet(@NotNull final JavaeeFacet facet, final PackagingElementResolvingContext context,
                                                          final Collection<? extends ArtifactType> artifactTypes, boolean transitively) {
    final Project project = facet.getModule().getProject();
    final PackagingElementResolvingContext artifactContext = ArtifactManager.getInstance(project).getResolvingContext();
    // results are cached only for the project's own resolving context
    if (artifactContext == context) {
      // The key relies on Pair and collection equality, so a later call with an equal types
      // collection and the same flag reuses the cached value.
      Pair<? extends Collection<? extends ArtifactType>, Boolean> param = Pair.create(artifactTypes, transitively);
      Map<Pair<? extends Collection<? extends ArtifactType>, Boolean>, CachedValue<Collection<Artifact>>> map
        = facet.getUserData(ARTIFACTS_CONTAINING_FACET_KEY);
      // The map is created lazily on the first cached query for this facet and is kept in the
      // facet's user data afterwards.
      if (map == null) {
        map = new HashMap<Pair<? extends Collection<? extends ArtifactType>, Boolean>, CachedValue<Collection<Artifact>>>();
        facet.putUserData(ARTIFACTS_CONTAINING_FACET_KEY, map);
      }
      CachedValue<Collection<Artifact>> value = map.get(param);
      if (value == null) {
        // The provider keeps the facet, context and key, so the value can be recomputed after the
        // artifact tracker invalidates it.
        value = CachedValuesManager.getManager(project).createCachedValue(new ContainingArtifactsCachedValueProvider(facet, context, param, project), false);
        map.put(param, value);
      }
      return value.getValue();
    }

    return computeArtifactsContainingFacet(facet, context, artifactTypes, transitively);
  }

  /**
   * Gathers every artifact of the requested types from the context's model, then walks each
   * artifact's packaging tree looking for a facet-resources element whose pointer id equals the
   * facet's constructed id.
   */
  private static Collection<Artifact> computeArtifactsContainingFacet(final JavaeeFacet facet, final PackagingElementResolvingContext context,
                                                                      Collection<? extends ArtifactType> artifactTypes, boolean transitively) {
    final List<Artifact> result = new ArrayList<Artifact>();
    List<Artifact> artifacts = new ArrayList<Artifact>();
    for (ArtifactType type : artifactTypes) {
      artifacts.addAll(context.getArtifactModel().getArtifactsByType(type));
    }

    for (final Artifact artifact : artifacts) {
      PackagingElementProcessor<JavaeeFacetResourcesPackagingElement> processor
        = new PackagingElementProcessor<JavaeeFacetResourcesPackagingElement>() {
          @Override
          public boolean process(@NotNull JavaeeFacetResourcesPackagingElement element, @NotNull PackagingElementPath pathToThisElement) {
            // Returning false after a match stops the walk for this artifact, so each artifact is
            // added at most once for its own walk.
            if (element.getFacetPointer() != null && element.getFacetPointer().getId().equals(FacetPointersManager.constructId(facet))) {
              result.add(artifact);
              return false;
            }
            return true;
          }

          @Override
          public boolean shouldProcessSubstitution(ComplexPackagingElement<?> element) {
            // unless searching transitively, skip included artifacts of the searched types
            if (!transitively && element instanceof ArtifactPackagingElement) {
              Artifact included = ((ArtifactPackagingElement)element).findArtifact(context);
              if (included != null && artifactTypes.contains(included.getArtifactType())) return false;
            }
            return super.shouldProcessSubstitution(element);
          }
        };
      ArtifactUtil.processPackagingElements(artifact, JavaeeFacetResourcesElementType.getInstance(), processor, context, true);
    }

    return result;
  }

  /**
   * Adds the library to every artifact of the facet type's own artifact types that directly
   * contains the facet.
   */
  @Override
  public void addLibraryToAllArtifactsContainingFacet(@NotNull Library library, @NotNull JavaeeFacet facet) {
    ArtifactManager artifactManager = ArtifactManager.getInstance(facet.getModule().getProject());
    PackagingElementResolvingContext context = artifactManager.getResolvingContext();
    JavaeeFacetType<?, ?> facetType = (JavaeeFacetType<?, ?>)facet.getType();
    Collection<Artifact> artifactsContainingFacet = getArtifactsContainingFacet(facet, context, facetType.getArtifactTypes(), false);
    for (Artifact artifact : artifactsContainingFacet) {
      // Library elements are created anew for each artifact, so no element instance is added to
      // two artifacts.
      List<? extends PackagingElement<?>> elements = PackagingElementFactory.getInstance().createLibraryElements(library);
      for (PackagingElement<?> element : elements) {
        // Jar-producing elements go to the facet type's default jar directory and other elements
        // go to its default directory location.
        String dir = element.getFilesKind(artifactManager.getResolvingContext()).containsJarFiles()
                     ? facetType.getDefaultUriForJar()
                     : facetType.getDefaultUriForDirectory();
        artifactManager.addElementsToDirectory(artifact, dir, element);
      }
    }
  }

  /**
   * Returns the path from the first Java EE artifact, in ArtifactManager order, that contains both
   * facets; null when no artifact holds both.
   */
  public String getRelativePath(@NotNull JavaeeFacet from, @NotNull JavaeeFacet to) {
    Project project = from.getModule().getProject();
    PackagingElementResolvingContext context = ArtifactManager.getInstance(project).getResolvingContext();
    for (Artifact artifact : ArtifactManager.getInstance(project).getArtifacts()) {
      if (getAllJavaeeArtifactTypes().contains(artifact.getArtifactType())) {
        String path = getRelativePath(artifact, from, to, context);
        if (path != null) {
          return path;
        }
      }
    }

    return null;
  }

  /**
   * Returns null as soon as either facet is absent from this artifact, which lets the caller move
   * on to the next artifact.
   */
  @Nullable
  private static String getRelativePath(Artifact artifact, final JavaeeFacet from, final JavaeeFacet to, final PackagingElementResolvingContext context) {
    final String from_path = getPathFromRoot(artifact, from, context);
    if (from_path == null) return null;

    final String to_path = getPathFromRoot(artifact, to, context);
    if (to_path == null) return null;

    // Both paths get a leading slash so they are compared from the same root; for example "web"
    // and "ejb" become "/web" and "/ejb", which gives "../ejb".
    return FileUtil.getRelativePath("/" + from_path, "/" + to_path, '/');
  }

  /**
   * The processor never stops the walk and overwrites pathRef on each match, so when the facet
   * appears several times the last visited location wins; null means the facet is not in the
   * artifact.
   */
  private static String getPathFromRoot(Artifact artifact, final JavaeeFacet facet, final PackagingElementResolvingContext context) {
    final Ref<String> pathRef = Ref.create(null);
    ArtifactUtil.processPackagingElements(artifact, JavaeeFacetResourcesElementType.getInstance(),
                                          new PackagingElementProcessor<JavaeeFacetResourcesPackagingElement>() {
                                            @Override
                                            public boolean process(@NotNull JavaeeFacetResourcesPackagingElement element,
                                                                   @NotNull PackagingElementPath pathToThisElement) {
                                              if (element.getFacetPointer() != null && element.getFacetPointer().getId().equals(FacetPointersManager.constructId(facet))) {
                                                pathRef.set(pathToThisElement.getPathString());
                                              }
                                              return true;
                                            }
                                          }, context, true);
    return pathRef.get();
  }

  /**
   * Recomputes one cached containing-artifacts query from the arguments it was created with,
   * invalidated by the artifact modification tracker.
   */
  private static class ContainingArtifactsCachedValueProvider implements CachedValueProvider<Collection<Artifact>> {
    private final JavaeeFacet myFacet;
    private final PackagingElementResolvingContext myContext;
    private final Pair<? extends Collection<? extends ArtifactType>, Boolean> myParam;
    private final Project myProject;

    public ContainingArtifactsCachedValueProvider(JavaeeFacet facet, PackagingElementResolvingContext context,
                                                 Pair<? extends Collection<? extends ArtifactType>, Boolean> param, Project project) {
      myFacet = facet;
      myContext = context;
      myParam = param;
      myProject = project;
    }

    public CachedValueProvider.Result<Collection<Artifact>> compute() {
      // Unpacks the key pair back into the artifact types and the transitive flag that select the
      // scan.
      Collection<Artifact> value = computeArtifactsContainingFacet(myFacet, myContext, myParam.getFirst(), myParam.getSecond());
      return CachedValueProvider.Result.create(value, ArtifactManager.getInstance(myProject).getModificationTracker());
    }
  }
}
