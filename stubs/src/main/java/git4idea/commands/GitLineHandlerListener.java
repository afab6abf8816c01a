// Stand-in for the IDE's git plug-in: hears the output lines of a git command.
package git4idea.commands;

public interface GitLineHandlerListener {
  void onLineAvailable(String line);
}
