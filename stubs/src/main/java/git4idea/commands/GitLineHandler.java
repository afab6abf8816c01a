// Stand-in for the IDE's git plug-in: a git command whose output goes line by line to its listeners.
package git4idea.commands;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public class GitLineHandler extends GitHandler {
  private final List<GitLineHandlerListener> myListeners = new ArrayList<>();

  public GitLineHandler(Project project, VirtualFile root, GitCommand command) {
    super(project, root, command);
  }

  public void addLineListener(GitLineHandlerListener listener) {
    myListeners.add(listener);
  }

  public void run() throws VcsException {
    for (String line : runCommand().split("\n")) {
      for (GitLineHandlerListener listener : myListeners) listener.onLineAvailable(line);
    }
  }
}
