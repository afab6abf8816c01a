// Far end for the OpenShift v2 integration: the SSH server of the applications' gears, on a loopback address (Apache
// MINA SSHD): a user is an application's id, who logs in with a key uploaded to the account; commands run in the shell in
// the user's gear folder (the broker's gear of that application) with the gear's bin folder first on the path, so
// `find */logs/* -name "*.log"` lists its logs, `tail` streams them and `rhc-list-ports` lists its ports; ports are
// forwarded.
package stubs.openshift;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.function.Function;
import java.util.function.Supplier;

public final class OpenShiftGearSshServer implements AutoCloseable {
  private final SshServer myServer = SshServer.setUpDefaultServer();

  /**
   * @param gears the gear folder of an application's id, or null for an unknown one
   * @param keys  the public keys uploaded to the account (their base64 content)
   */
  public OpenShiftGearSshServer(String host, int port, Function<String, File> gears, Supplier<Collection<String>> keys) throws IOException {
    myServer.setHost(host);
    myServer.setPort(port);
    myServer.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
    myServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    myServer.setPublickeyAuthenticator((user, offered, session) ->
      gears.apply(user) != null && keys.get().contains(PublicKeyEntry.toString(offered).split(" ")[1]));
    myServer.setCommandFactory((channel, command) -> new GearCommand(command, gears.apply(channel.getSession().getUsername())));
    myServer.start();
  }

  public int getPort() {
    return myServer.getPort();
  }

  @Override
  public void close() throws IOException {
    myServer.stop(true);
  }

  private static final class GearCommand implements Command {
    private final String myCommand;
    private final File myGear;
    private OutputStream myOut;
    private OutputStream myErr;
    private ExitCallback myExit;
    private Process myProcess;

    GearCommand(String command, File gear) {
      myCommand = command;
      myGear = gear;
    }

    public void setInputStream(InputStream in) {
    }

    public void setOutputStream(OutputStream out) {
      myOut = out;
    }

    public void setErrorStream(OutputStream err) {
      myErr = err;
    }

    public void setExitCallback(ExitCallback callback) {
      myExit = callback;
    }

    public void start(ChannelSession channel, Environment env) throws IOException {
      ProcessBuilder process = new ProcessBuilder("sh", "-c", myCommand).directory(myGear);
      process.environment().put("PATH", new File(myGear, "bin") + File.pathSeparator + System.getenv("PATH"));
      myProcess = process.start();
      Thread pump = new Thread(() -> {
        try (InputStream out = myProcess.getInputStream()) {
          byte[] buffer = new byte[8192];
          for (int read = out.read(buffer); read >= 0; read = out.read(buffer)) {
            myOut.write(buffer, 0, read);
            myOut.flush();
          }
          myErr.write(myProcess.getErrorStream().readAllBytes());
          myErr.flush();
          myExit.onExit(myProcess.waitFor());
        }
        catch (IOException | InterruptedException e) {
          myExit.onExit(1, String.valueOf(e));
        }
      }, "gear command " + myCommand);
      pump.setDaemon(true);
      pump.start();
    }

    public void destroy(ChannelSession channel) {
      if (myProcess != null) myProcess.destroy();
    }
  }
}
