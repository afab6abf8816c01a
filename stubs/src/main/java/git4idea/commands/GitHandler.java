// Stand-in for the IDE's git plug-in: a git command on a repository, run through JGit: rm (paths, "." for all
// tracked files), commit (-a, -m message), push (the current branch to its remote), pull (remote, branch).
package git4idea.commands;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VirtualFile;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RmCommand;
import org.eclipse.jgit.dircache.DirCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class GitHandler {
  private final File myRoot;
  private final GitCommand myCommand;
  private final List<String> myParameters = new ArrayList<>();

  protected GitHandler(Project project, File root, GitCommand command) {
    myRoot = root;
    myCommand = command;
  }

  protected GitHandler(Project project, VirtualFile root, GitCommand command) {
    this(project, new File(root.getPath()), command);
  }

  public void addParameters(String... parameters) {
    myParameters.addAll(Arrays.asList(parameters));
  }

  /**
   * Does nothing in this stub, where git4idea adds "--" to the arguments; rm here skips parameters
   * that start with "-" instead.
   */
  public void endOptions() {
  }

  public void setSilent(boolean silent) {
  }

  public void setStdoutSuppressed(boolean stdoutSuppressed) {
  }

  protected String runCommand() throws VcsException {
    try (Git git = Git.open(myRoot)) {
      switch (myCommand.name()) {
        case "rm" -> {
          RmCommand rm = git.rm();
          for (String path : myParameters) {
            if (path.equals(".")) {
              DirCache index = git.getRepository().readDirCache();
              for (int i = 0; i < index.getEntryCount(); i++) rm.addFilepattern(index.getEntry(i).getPathString());
            }
            else if (!path.startsWith("-")) rm.addFilepattern(path);
          }
          rm.call();
        }
        // Allowing empty commits lets this succeed with nothing to commit, where plain git commit
        // fails.
        case "commit" -> git.commit().setAll(myParameters.contains("-a"))
          .setMessage(myParameters.get(myParameters.indexOf("-m") + 1)).setAllowEmpty(true).call();
        case "push" -> git.push().call();
        case "pull" -> {
          return git.pull().setRemote(myParameters.get(0)).setRemoteBranchName(myParameters.get(1)).call().toString();
        }
        default -> throw new IllegalArgumentException("git " + myCommand.name());
      }
      return "";
    }
    catch (Exception e) {
      throw new VcsException(e);
    }
  }
}
