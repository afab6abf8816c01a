/*
 * Caches, for each JBoss home and server name, the list of port binding sets and the name of the
 * set in use. Lookups go through a shared static map and the CachedConfig get helper, with
 * instances created by a factory keyed on home and SERVER. Each instance asks a provider set,
 * built from those two values, for a stamp and, in update, for the two values.
 */
package com.intellij.javaee.oss.jboss.config;

import com.intellij.javaee.oss.jboss.server.JBossLocalModel;
import com.intellij.javaee.oss.util.CachedConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JBossBindingConfig extends CachedConfig<JBossLocalModel> {
  private final static Map<Key, JBossBindingConfig> ourCache = new HashMap<Key, JBossBindingConfig>();

  private final static com.intellij.javaee.oss.util.CachedConfig.Factory<JBossLocalModel, JBossBindingConfig> ourFactory =
          new CachedConfig.Factory<JBossLocalModel, JBossBindingConfig>() {
            @NotNull
            public Key createKey(final JBossLocalModel data) {
              // The key uses only home and the SERVER field, so models that differ in other
              // settings share one instance and its binding data.
              Key key = new Key(new String[]{data.getHome(), data.SERVER});
              if (key == null) {
                throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/intellij/javaee/oss/jboss/config/JBossBindingConfig$1", "createKey"));
              }
              return key;
            }

            @NotNull
            public JBossBindingConfig createConfig(final JBossLocalModel data) {
              JBossBindingConfig config = new JBossBindingConfig(data.getHome(), data.SERVER);
              if (config == null) {
                throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/intellij/javaee/oss/jboss/config/JBossBindingConfig$1", "createConfig"));
              }
              return config;
            }
          };

  private final JBossBindingProviderSet myProviderSet;

  private String myCurrentBindingSetName;
  /**
   * Both fields stay null until update runs; the getters return this list itself, not a copy.
   */
  private List<JBossBindingSet> myBindingSets;

  private JBossBindingConfig(final String home, final String server) {
    final JBossConfigFileProvider fileProvider = new JBossConfigFileProvider(home, server);
    myProviderSet = new JBossBindingProviderSet(fileProvider);
  }

  @Nullable
  private static JBossBindingConfig getInstance(JBossLocalModel model) {
    // Returns null when the shared helper yields no instance, and both public getters pass that
    // null on.
    return get(ourCache, ourFactory, model);
  }

  @Nullable
  public static List<JBossBindingSet> getBindingSets(JBossLocalModel model) {
    final JBossBindingConfig instance = getInstance(model);
    return instance == null ? null : instance.myBindingSets;
  }

  @Nullable
  public static String getCurrentBindingSetName(JBossLocalModel model) {
    final JBossBindingConfig instance = getInstance(model);
    return instance == null ? null : instance.myCurrentBindingSetName;
  }

  /**
   * Both overrides ignore the model: the stamp and the data come only from the provider set built
   * at construction from home and server, which matches the cache key.
   */
  protected long getStamp(final JBossLocalModel data) {
    return myProviderSet.getStamp();
  }

  protected void update(final JBossLocalModel data) {
    // Each value is fetched through the provider set with a getter that names the provider method
    // to call; how providers are chosen or combined is left to JBossBindingProviderSet.
    myCurrentBindingSetName = myProviderSet.get(new JBossBindingGetter<String>() {
      public String get(final JBossBindingProvider provider) {
        return provider.getCurrentBindingSetName();
      }
    });
    myBindingSets = myProviderSet.get(new JBossBindingGetter<List<JBossBindingSet>>() {
      public List<JBossBindingSet> get(final JBossBindingProvider provider) {
        return provider.getBindingSets();
      }
    });
  }
}
