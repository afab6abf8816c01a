// Stand-in for the IDE host: the artifacts of a project, kept in memory (TOPIC tells of those added); outputs go under
// <project>/out/artifacts/<name>.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactImpl;
import com.intellij.packaging.impl.artifacts.DefaultPackagingElementResolvingContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ArtifactManager implements ArtifactModel {
  public static final Topic<ArtifactListener> TOPIC = Topic.create("artifacts", ArtifactListener.class);
  private static final Map<Project, ArtifactManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;
  private final List<Artifact> myArtifacts = new ArrayList<>();
  private final SimpleModificationTracker myModificationTracker = new SimpleModificationTracker();
  private final PackagingElementResolvingContext myResolvingContext;

  private ArtifactManager(Project project) {
    myProject = project;
    myResolvingContext = new DefaultPackagingElementResolvingContext(project);
  }

  public static ArtifactManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, ArtifactManager::new);
  }

  @Override
  public Artifact[] getArtifacts() {
    return myArtifacts.toArray(new Artifact[0]);
  }

  public Artifact addArtifact(String name, ArtifactType type, CompositePackagingElement<?> root) {
    Artifact artifact = new ArtifactImpl(name, type, root, outputPath(name));
    myArtifacts.add(artifact);
    myModificationTracker.incModificationCount();
    myProject.getMessageBus().syncPublisher(TOPIC).artifactAdded(artifact);
    return artifact;
  }

  private String outputPath(String name) {
    return new File(myProject.getBasePath(), "out/artifacts/" + name).getPath();
  }

  /** Resolves against the saved artifacts, modules and facets; always the same object. */
  public PackagingElementResolvingContext getResolvingContext() {
    return myResolvingContext;
  }

  /** Counts changes of the artifacts and their layouts made through the manager. */
  public ModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  /** Adds the element to the folder at the relative path in the artifact's layout (made when missing). */
  public void addElementsToDirectory(Artifact artifact, String relativePath, PackagingElement<?> element) {
    PackagingElementFactory.getInstance().getOrCreateDirectory(artifact.getRootElement(), relativePath).addOrFindChild(element);
    myModificationTracker.incModificationCount();
  }

  /** A model to add artifacts in, seen beside the project's. */
  public ModifiableArtifactModel createModifiableModel() {
    return new ModifiableModel();
  }

  private final class ModifiableModel implements ModifiableArtifactModel {
    private final List<Artifact> myAdded = new ArrayList<>();

    @Override
    public Artifact[] getArtifacts() {
      List<Artifact> all = new ArrayList<>(List.of(ArtifactManager.this.getArtifacts()));
      all.addAll(myAdded);
      return all.toArray(new Artifact[0]);
    }

    @Override
    public ModifiableArtifact addArtifact(String name, ArtifactType artifactType) {
      ArtifactImpl artifact = new ArtifactImpl(name, artifactType, artifactType.createRootElement(name), outputPath(name));
      myAdded.add(artifact);
      return artifact;
    }
  }
}
