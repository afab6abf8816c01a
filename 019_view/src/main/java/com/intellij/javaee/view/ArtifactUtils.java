/*
 * Collects the project's artifacts whose type is among the types a server's deployment provider
 * supports, keeping them in the order the artifact manager returns them.
 */
package com.intellij.javaee.view;

import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

public class ArtifactUtils {
    public static LinkedHashSet<Artifact> getServerSupportedArtifacts(@NotNull Project project, @NotNull CommonStrategy server) {
        // A LinkedHashSet keeps the artifact manager's iteration order for callers while holding
        // each artifact once.
        LinkedHashSet<Artifact> result = new LinkedHashSet<Artifact>();
        final DeploymentProvider provider = server.getDeploymentProvider();
        // A server without a deployment provider gets an empty type set, so no artifact matches; a
        // provider that returns null types is caught by the check below, and the result is also
        // empty.
        final Collection<? extends ArtifactType> allSupported = provider == null? Collections.<ArtifactType>emptySet() : provider.getSupportedArtifactTypes();
        if (allSupported != null) {
            for (Artifact artifact : ArtifactManager.getInstance(project).getArtifacts()) {
                if (allSupported.contains(artifact.getArtifactType())) {
                    result.add(artifact);
                }
            }
        }
        return result;
    }
}
