/*
 * Opens JSch SSH sessions to OpenShift applications and keeps one per host-and-user URI for reuse.
 * createSession builds the URI from the application's URL host and UUID. It reuses a stored
 * session while it is still connected, and otherwise loads the OpenSSH config once, connects a new
 * session and stores it. In both cases the session is attached to the application. The inherited
 * JGit session path is not used.
 */
package com.intellij.javaee.openshift.agent.cloud;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.openshift.client.IApplication;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.transport.JschConfigSessionFactory;
import org.eclipse.jgit.transport.OpenSshConfig;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.util.FS;

public class OSAppSSHSessionFactory extends JschConfigSessionFactory {
  private final OSCloudAgentConfig myCloudConfig;
  /**
   * Keyed by the URIish from getSshUri. A disconnected entry stays until createSession replaces it
   * under the same key.
   */
  private final Map<URIish, Session> mySessionsStorage = new HashMap<URIish, Session>();
  /**
   * Loaded lazily on the first new session, then reused for all later ones.
   */
  private OpenSshConfig myOpenSshConfig;

  public OSAppSSHSessionFactory(OSCloudAgentConfig cloudConfig) {
    myCloudConfig = cloudConfig;
  }

  /**
   * The returned session is the stored one for the URI, which is either the reused connected
   * session or the one just connected.
   */
  public Session createSession(IApplication application) throws JSchException, MalformedURLException, URISyntaxException {
    final URIish sshUri = getSshUri(application);

    final Session session = mySessionsStorage.get(sshUri);
    if (session == null || !session.isConnected()) {
      FS fs = FS.DETECTED;
      if (myOpenSshConfig == null) {
        myOpenSshConfig = OpenSshConfig.get(fs);
      }
      OpenSshConfig.Host hc = myOpenSshConfig.lookup(sshUri.getHost());
      JSch jsch = getJSch(hc, fs);
      // JGit 5 hands the SSH configuration to a JSch it creates only in getSession, which is not used here.
      jsch.setConfigRepository(myOpenSshConfig);
      // Checked before the session exists. The answer is captured for promptYesNo below, so the
      // decision rests on the known-hosts state at this point.
      final boolean hostKeyKnown = hasKnownHostKey(jsch, sshUri.getHost());
      Session jschSession = jsch.getSession(sshUri.getUser(), sshUri.getHost(), SSH_PORT);

      jschSession.setUserInfo(new UserInfo() {
        @Override
        public String getPassphrase() {
          return null;
        }

        @Override
        public String getPassword() {
          return myCloudConfig.getPassword();
        }

        @Override
        public boolean promptPassword(String s) {
          return false;
        }

        @Override
        public boolean promptPassphrase(String s) {
          return true;
        }

        @Override
        public boolean promptYesNo(String s) {
          return !hostKeyKnown;
        }

        @Override
        public void showMessage(String s) {
        }
      });

      // A timeout of 0 lets connect wait without a limit. If it throws, nothing is stored or
      // attached.
      jschSession.connect(0);
      mySessionsStorage.put(sshUri, jschSession);
      application.setSSHSession(jschSession);
    }
    else {
      application.setSSHSession(session);
    }
    return mySessionsStorage.get(sshUri);
  }

  private static boolean hasKnownHostKey(JSch jsch, String host) {
    // A null key type asks for recorded keys of any type.
    HostKey[] keys = jsch.getHostKeyRepository().getHostKey(host, null);
    return keys != null && keys.length > 0;
  }

  private static URIish getSshUri(IApplication application) throws URISyntaxException, MalformedURLException {
    // The host comes from the application's web URL. For an application URL whose host is H, the
    // SSH target is the application's UUID as user at H, on port 22.
    return new URIish().
        setHost(new URL(application.getApplicationUrl()).getHost()).
        setUser(application.getUUID()).
        setPort(SSH_PORT);
  }

  /**
   * Sessions are built in createSession instead of the inherited getSession path, which would call
   * this hook, so reaching it throws.
   */
  @Override
  protected void configure(OpenSshConfig.Host host, Session session) {
    throw new UnsupportedOperationException();
  }

  private static final int SSH_PORT = 22;
}
