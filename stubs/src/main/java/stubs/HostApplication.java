// Stand-in for the IDE host: the application container the start fills from the plug-in's descriptor.
package stubs;

import com.intellij.openapi.application.Application;

public class HostApplication extends HostContainer implements Application {
  public HostApplication() {
    super(null);
  }
}
