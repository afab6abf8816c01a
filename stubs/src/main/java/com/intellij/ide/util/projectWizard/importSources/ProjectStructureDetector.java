// Stand-in for the IDE host: finds what a project imported from existing sources is made of (registered as
// projectStructureDetector).
package com.intellij.ide.util.projectWizard.importSources;

public abstract class ProjectStructureDetector {
}
