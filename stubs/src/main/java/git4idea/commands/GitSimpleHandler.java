// Stand-in for the IDE's git plug-in: a git command whose output is returned whole.
package git4idea.commands;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public class GitSimpleHandler extends GitHandler {
  public GitSimpleHandler(Project project, File root, GitCommand command) {
    super(project, root, command);
  }

  public GitSimpleHandler(Project project, VirtualFile root, GitCommand command) {
    super(project, root, command);
  }

  public String run() throws VcsException {
    return runCommand();
  }
}
