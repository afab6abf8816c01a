// Stand-in for the IDE host: the component and service container behind the application and each project.
package stubs;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HostContainer extends com.intellij.openapi.util.UserDataHolderBase implements ComponentManager {
  private final HostContainer myParent;
  /** interface class name -> implementation class name, of components and services alike */
  private final Map<String, String> myRegistered = new LinkedHashMap<>();
  private final Map<String, Object> myInstances = new LinkedHashMap<>();

  protected HostContainer(HostContainer parent) {
    myParent = parent;
  }

  public void register(String interfaceName, String implementationName) {
    myRegistered.put(interfaceName == null ? implementationName : interfaceName, implementationName);
  }

  public Map<String, String> getRegistered() {
    return myRegistered;
  }

  /** The instance registered under the given interface, created on first use. */
  public synchronized Object getInstance(String interfaceName) throws ReflectiveOperationException {
    // Components are created on first request here, just like services, whereas the host creates
    // its components when the container starts.
    Object instance = myInstances.get(interfaceName);
    if (instance == null && myRegistered.containsKey(interfaceName)) {
      instance = instantiate(Class.forName(myRegistered.get(interfaceName)));
      myInstances.put(interfaceName, instance);
    }
    return instance;
  }

  /** Creates a class the way the host does: through a constructor whose parameters the containers can supply. */
  public Object instantiate(Class<?> aClass) throws ReflectiveOperationException {
    Constructor<?>[] constructors = aClass.getDeclaredConstructors();
    Arrays.sort(constructors, Comparator.comparingInt(Constructor::getParameterCount));
    for (Constructor<?> constructor : constructors) {
      Object[] args = new Object[constructor.getParameterCount()];
      boolean supplied = true;
      for (int i = 0; i < args.length && supplied; i++) {
        args[i] = supply(constructor.getParameterTypes()[i]);
        supplied = args[i] != null;
      }
      if (!supplied) continue;
      constructor.setAccessible(true);
      try {
        return constructor.newInstance(args);
      }
      catch (InvocationTargetException e) {
        throw new ReflectiveOperationException("cannot create " + aClass.getName() + ": " + e.getCause(), e.getCause());
      }
    }
    throw new NoSuchMethodException("no constructor of " + aClass.getName() + " can be supplied");
  }

  private Object supply(Class<?> type) throws ReflectiveOperationException {
    for (HostContainer container = this; container != null; container = container.myParent) {
      if (type.isInstance(container)) return container;
      Object instance = container.getInstance(type.getName());
      if (instance != null) return instance;
      if (container instanceof Project) {
        // the host's own project services: the instance their getInstance(Project) gives
        try {
          Method getInstance = type.getMethod("getInstance", Project.class);
          if (Modifier.isStatic(getInstance.getModifiers()) && type.isAssignableFrom(getInstance.getReturnType())) return getInstance.invoke(null, container);
        }
        catch (NoSuchMethodException ignored) {
        }
      }
    }
    return null;
  }

  private <T> T lookUp(Class<T> aClass) {
    try {
      return aClass.cast(supply(aClass));
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public <T> T getComponent(Class<T> componentClass) {
    return lookUp(componentClass);
  }

  @Override
  public <T> T getService(Class<T> serviceClass) {
    return lookUp(serviceClass);
  }
}
