// Stand-in for the JSR-88 deployment manager of a Geronimo server: keeps the distributed modules in memory and runs each command on the server's own thread, reporting it through a progress object.
package stubs.jsr88;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.enterprise.deploy.model.DeployableObject;
import javax.enterprise.deploy.shared.ActionType;
import javax.enterprise.deploy.shared.CommandType;
import javax.enterprise.deploy.shared.DConfigBeanVersionType;
import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.shared.StateType;
import javax.enterprise.deploy.spi.DeploymentConfiguration;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.InvalidModuleException;
import javax.enterprise.deploy.spi.status.ClientConfiguration;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressListener;
import javax.enterprise.deploy.spi.status.ProgressObject;

/**
 * One connection to an in-memory server. A distributed archive becomes a stopped module with the ID
 * {@code default/<archive name>/<version>/<extension>}; start, stop and undeploy act on the modules whose IDs they are given
 * and fail on an ID the server does not hold.
 */
public class InMemoryDeploymentManager implements DeploymentManager {
  private final Server myServer;
  private boolean myReleased;

  InMemoryDeploymentManager(Server server) {
    myServer = server;
  }

  /** The state of one server: its target, its modules (ID to module) and the thread its commands run on. */
  static class Server {
    final Target target = new InMemoryTarget();
    final Map<String, Module> modules = new ConcurrentHashMap<>();
    final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
      Thread thread = new Thread(r, "in-memory JSR-88 server");
      thread.setDaemon(true);
      return thread;
    });
  }

  static class Module {
    final ModuleType type;
    volatile boolean running;

    Module(ModuleType type) {
      this.type = type;
    }
  }

  private interface Command {
    List<TargetModuleID> run() throws Exception;
  }

  private void checkConnected() {
    if (myReleased) throw new IllegalStateException("The deployment manager has been released");
  }

  private ProgressObject submit(CommandType commandType, Command command) {
    checkConnected();
    Progress progress = new Progress(commandType);
    myServer.worker.execute(() -> {
      try {
        progress.finish(StateType.COMPLETED, command.run(), commandType + " completed");
      }
      catch (Exception e) {
        progress.finish(StateType.FAILED, List.of(), e.getMessage());
      }
    });
    return progress;
  }

  public Target[] getTargets() {
    checkConnected();
    return new Target[]{myServer.target};
  }

  private TargetModuleID[] listModules(ModuleType type, Boolean running) {
    checkConnected();
    List<TargetModuleID> result = new ArrayList<>();
    myServer.modules.forEach((id, module) -> {
      if (module.type.equals(type) && (running == null || module.running == running)) {
        result.add(new InMemoryTargetModuleID(myServer.target, id));
      }
    });
    return result.toArray(new TargetModuleID[0]);
  }

  /**
   * The targets argument is ignored, as in the two methods below, because the server has only its
   * one target; JSR-88 limits the result to the modules on the given targets.
   */
  public TargetModuleID[] getRunningModules(ModuleType type, Target[] targets) {
    return listModules(type, true);
  }

  public TargetModuleID[] getNonRunningModules(ModuleType type, Target[] targets) {
    return listModules(type, false);
  }

  public TargetModuleID[] getAvailableModules(ModuleType type, Target[] targets) {
    return listModules(type, null);
  }

  /**
   * Both targets and plan are ignored, where JSR-88 distributes to the given targets and
   * configures the module from the plan.
   */
  public ProgressObject distribute(Target[] targets, File archive, File plan) {
    return submit(CommandType.DISTRIBUTE, () -> {
      if (!archive.isFile()) throw new Exception("No archive at " + archive);
      String name = archive.getName();
      int dot = name.lastIndexOf('.');
      String extension = dot < 0 ? "" : name.substring(dot + 1);
      ModuleType type = switch (extension) {
        case "war" -> ModuleType.WAR;
        case "ear" -> ModuleType.EAR;
        case "rar" -> ModuleType.RAR;
        case "car" -> ModuleType.CAR;
        case "jar" -> ModuleType.EJB;
        default -> throw new Exception("Not a Java EE archive: " + name);
      };
      String id = "default/" + name.substring(0, dot) + "/" + System.currentTimeMillis() + "/" + extension;
      myServer.modules.put(id, new Module(type));
      return List.of(new InMemoryTargetModuleID(myServer.target, id));
    });
  }

  private Module findModule(TargetModuleID id) throws Exception {
    Module module = myServer.modules.get(id.getModuleID());
    if (module == null) throw new Exception("No module " + id.getModuleID());
    return module;
  }

  public ProgressObject start(TargetModuleID[] ids) {
    return submit(CommandType.START, () -> {
      for (TargetModuleID id : ids) findModule(id).running = true;
      return List.of(ids);
    });
  }

  public ProgressObject stop(TargetModuleID[] ids) {
    return submit(CommandType.STOP, () -> {
      for (TargetModuleID id : ids) findModule(id).running = false;
      return List.of(ids);
    });
  }

  public ProgressObject undeploy(TargetModuleID[] ids) {
    return submit(CommandType.UNDEPLOY, () -> {
      for (TargetModuleID id : ids) findModule(id);
      for (TargetModuleID id : ids) myServer.modules.remove(id.getModuleID());
      return List.of(ids);
    });
  }

  public ProgressObject distribute(Target[] targets, InputStream archive, InputStream plan) {
    throw new UnsupportedOperationException("Only archives given as files are distributed");
  }

  public ProgressObject distribute(Target[] targets, ModuleType type, InputStream archive, InputStream plan) {
    throw new UnsupportedOperationException("Only archives given as files are distributed");
  }

  public boolean isRedeploySupported() {
    return false;
  }

  public ProgressObject redeploy(TargetModuleID[] ids, File archive, File plan) {
    throw new UnsupportedOperationException("Redeploy is not supported");
  }

  public ProgressObject redeploy(TargetModuleID[] ids, InputStream archive, InputStream plan) {
    throw new UnsupportedOperationException("Redeploy is not supported");
  }

  /**
   * Every object is refused, where a JSR-88 manager returns a configuration for the module types
   * it supports.
   */
  public DeploymentConfiguration createConfiguration(DeployableObject object) throws InvalidModuleException {
    throw new InvalidModuleException("Deployment configurations are not supported");
  }

  public void release() {
    myReleased = true;
  }

  public Locale getDefaultLocale() {
    return Locale.ENGLISH;
  }

  public Locale getCurrentLocale() {
    return Locale.ENGLISH;
  }

  public void setLocale(Locale locale) {
    if (!isLocaleSupported(locale)) throw new UnsupportedOperationException("Unsupported locale " + locale);
  }

  public Locale[] getSupportedLocales() {
    return new Locale[]{Locale.ENGLISH};
  }

  public boolean isLocaleSupported(Locale locale) {
    return Locale.ENGLISH.equals(locale);
  }

  public DConfigBeanVersionType getDConfigBeanVersion() {
    return DConfigBeanVersionType.V5;
  }

  public boolean isDConfigBeanVersionSupported(DConfigBeanVersionType version) {
    return DConfigBeanVersionType.V5.equals(version);
  }

  /**
   * Every version is refused, even V5, which isDConfigBeanVersionSupported accepts, and with
   * UnsupportedOperationException rather than the DConfigBeanVersionUnsupportedException that
   * JSR-88 names for an unsupported version.
   */
  public void setDConfigBeanVersion(DConfigBeanVersionType version) {
    throw new UnsupportedOperationException("Only the default bean version is supported");
  }

  static class InMemoryTarget implements Target {
    public String getName() {
      return "default";
    }

    public String getDescription() {
      return "the in-memory server";
    }
  }

  static class InMemoryTargetModuleID implements TargetModuleID {
    private final Target myTarget;
    private final String myModuleID;

    InMemoryTargetModuleID(Target target, String moduleID) {
      myTarget = target;
      myModuleID = moduleID;
    }

    public Target getTarget() {
      return myTarget;
    }

    public String getModuleID() {
      return myModuleID;
    }

    /**
     * Always null, even for a WAR module, where JSR-88 gives a web module's URL here.
     */
    public String getWebURL() {
      return null;
    }

    public TargetModuleID getParentTargetModuleID() {
      return null;
    }

    public TargetModuleID[] getChildTargetModuleID() {
      return null;
    }

    public String toString() {
      return myModuleID;
    }
  }

  /** A command's progress: running until the server thread finishes it. */
  static class Progress implements ProgressObject, DeploymentStatus {
    private final CommandType myCommand;
    private volatile StateType myState = StateType.RUNNING;
    private volatile String myMessage = "running";
    private volatile TargetModuleID[] myResult = new TargetModuleID[0];

    Progress(CommandType command) {
      myCommand = command;
    }

    void finish(StateType state, List<TargetModuleID> result, String message) {
      myResult = result.toArray(new TargetModuleID[0]);
      myMessage = message;
      myState = state;
    }

    public DeploymentStatus getDeploymentStatus() {
      return this;
    }

    public TargetModuleID[] getResultTargetModuleIDs() {
      return myResult;
    }

    public ClientConfiguration getClientConfiguration(TargetModuleID id) {
      return null;
    }

    public boolean isCancelSupported() {
      return false;
    }

    /**
     * JSR-88 signals an unsupported cancel or stop with its checked OperationUnsupportedException;
     * this method and stop below throw java.lang.UnsupportedOperationException instead.
     */
    public void cancel() {
      throw new UnsupportedOperationException();
    }

    public boolean isStopSupported() {
      return false;
    }

    public void stop() {
      throw new UnsupportedOperationException();
    }

    /**
     * A JSR-88 progress object sends ProgressEvents to registered listeners; here registering
     * throws, so a caller has to call getDeploymentStatus until its state leaves RUNNING.
     */
    public void addProgressListener(ProgressListener listener) {
      throw new UnsupportedOperationException("Progress is polled, not listened to");
    }

    public void removeProgressListener(ProgressListener listener) {
      throw new UnsupportedOperationException("Progress is polled, not listened to");
    }

    public StateType getState() {
      return myState;
    }

    public CommandType getCommand() {
      return myCommand;
    }

    public ActionType getAction() {
      return ActionType.EXECUTE;
    }

    public String getMessage() {
      return myMessage;
    }

    public boolean isCompleted() {
      return myState == StateType.COMPLETED;
    }

    public boolean isFailed() {
      return myState == StateType.FAILED;
    }

    public boolean isRunning() {
      return myState == StateType.RUNNING;
    }
  }
}
