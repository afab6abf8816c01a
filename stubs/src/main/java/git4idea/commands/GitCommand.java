// Stand-in for the IDE's git plug-in: a git command by name.
package git4idea.commands;

public final class GitCommand {
  public static final GitCommand RM = new GitCommand("rm");
  public static final GitCommand COMMIT = new GitCommand("commit");
  public static final GitCommand PUSH = new GitCommand("push");
  public static final GitCommand PULL = new GitCommand("pull");

  private final String myName;

  private GitCommand(String name) {
    myName = name;
  }

  public String name() {
    return myName;
  }
}
