// Stand-in for the IDE host: makes pointers to artifacts; a pointer finds its artifact by name in the ArtifactManager.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ArtifactPointerManager {
  private static final Map<Project, ArtifactPointerManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;
  private final Map<String, ArtifactPointer> myPointers = new HashMap<>();

  private ArtifactPointerManager(Project project) {
    myProject = project;
  }

  public static ArtifactPointerManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, ArtifactPointerManager::new);
  }

  public ArtifactPointer createPointer(Artifact artifact) {
    return createPointer(artifact.getName());
  }

  /** One pointer per name, so pointers to the same artifact are the same object. */
  public synchronized ArtifactPointer createPointer(String name) {
    return myPointers.computeIfAbsent(name, n -> new ArtifactPointer() {
      @Override
      public String getArtifactName() {
        return n;
      }

      @Override
      public Artifact getArtifact() {
        return ArtifactManager.getInstance(myProject).findArtifact(n);
      }
    });
  }
}
