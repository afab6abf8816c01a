// Stand-in for the IDE host: a project over a folder, whose container falls back to the application's.
package stubs;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBus;

import java.io.File;

public class HostProject extends HostContainer implements Project {
  private final File myBaseDir;
  private final MessageBus myMessageBus = new MessageBus();

  public HostProject(HostApplication application, File baseDir) {
    super(application);
    myBaseDir = baseDir.getAbsoluteFile();
  }

  @Override
  public String getName() {
    return myBaseDir.getName();
  }

  @Override
  public String getBasePath() {
    return myBaseDir.getPath();
  }

  @Override
  public MessageBus getMessageBus() {
    return myMessageBus;
  }
}
