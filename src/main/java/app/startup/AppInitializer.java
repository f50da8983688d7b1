/*
 * Runs the app's startup components. discoverInitializers reads the meta-data of this package's
 * InitializationProvider entry and treats each key whose value equals the StartupConfig string as
 * an Initializer class name, then builds each one through initializeComponent. initializeComponent
 * creates an instance reflectively, builds its dependencies first by recursion, calls create with
 * the application context and caches the result per class. Later requests for that class get the
 * cached value. A set of classes still being built is passed down the recursion to detect cycles.
 * All building runs under sLock, the same lock that guards creation of the singleton.
 */
package app.startup;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tracing.Tracer;

public final class AppInitializer {

    /**
     * Volatile so the unlocked null check in getInstance sees a fully built instance; it holds
     * only the application context taken in the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile AppInitializer sInstance;

    /**
     * Guards singleton creation and every initializeComponent call; Java monitors are reentrant,
     * so the recursive calls for dependencies re-enter it on the same thread.
     */
    public static final Object sLock = new Object();

    public final Context mContext;
    /**
     * Filled only by discoverInitializers with the classes found in the manifest meta-data;
     * initialize() does not add to it.
     */
    public final Set<Class<? extends Initializer<?>>> mInitializerClasses;
    /**
     * Result of create for each initializer class; lookups use containsKey, so a null result is
     * cached as well.
     */
    public final Map<Class<?>, Object> mInitializedValues;

    public AppInitializer(Context context) {
        // The static singleton keeps the application-wide context rather than whatever context the
        // first caller passed.
        mContext = context.getApplicationContext();
        mInitializerClasses = new HashSet<>();
        mInitializedValues = new HashMap<>();
    }

    /**
     * Double-checked locking: the argument is used only by the call that creates the instance, and
     * later calls ignore it.
     */
    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    public void discoverInitializers() {
        try {
            Tracer.beginSection("Startup");

            // The provider is looked up in this app's own package, under the
            // InitializationProvider class name.
            final ComponentName provider = new ComponentName(mContext.getPackageName(), InitializationProvider.class.getName());
            final ProviderInfo providerInfo = mContext.getPackageManager().getProviderInfo(provider, PackageManager.GET_META_DATA);

            final Bundle metadata = providerInfo.metaData;
            // The resource string that marks a meta-data entry as an initializer; every value is
            // compared against it.
            final String startup = mContext.getString(StartupConfig.androidx_startup);

            if (metadata != null) {
                // One set is shared across all keys; each component removes itself when it
                // finishes, so the set is empty again before the next key unless a build failed.
                final Set<Class<?>> initializing = new HashSet<>();

                final Set<String> keys = metadata.keySet();
                for (String key : keys) {
                    final String value = metadata.getString(key, null);
                    // Bundle.getString with a null default gives null for missing or non-string
                    // entries, so equals skips them.
                    if (startup.equals(value)) {
                        @SuppressWarnings("unchecked") final Class<Initializer<?>> iClass = (Class<Initializer<?>>) Class.forName(key);
                        // A key naming a class that is not an Initializer is skipped, while a key
                        // naming no loadable class raises ClassNotFoundException and ends
                        // discovery with a StartupException.
                        if (Initializer.class.isAssignableFrom(iClass)) {
                            mInitializerClasses.add(iClass);
                            initializeComponent(iClass, initializing);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException exception) {
            throw new StartupException(exception);
        } finally {
            // Runs even when discovery throws, so the section opened at the start is always
            // closed.
            Tracer.endSection();
        }
    }

    /**
     * Returns the cached value when the class was already built. Otherwise it builds the class's
     * dependencies first, in list order, and then calls create. The caller's initializing set
     * tracks the classes on the current build path.
     */
    public <T> T initializeComponent(Class<? extends Initializer<?>> component, Set<Class<?>> initializing) {
        synchronized (sLock) {
            try {
                if (Tracer.isEnabled()) {
                    Tracer.beginSection(component.getSimpleName());
                }

                // A class already on the build path means a cycle: if A depends on B and B depends
                // on A, building A adds A, building B adds B, and B's request for A lands here.
                // The nested throw happens inside the outer call's try, so the caller receives it
                // wrapped in StartupException.
                if (initializing.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                }

                Object result;
                if (!mInitializedValues.containsKey(component)) {
                    // Added before the dependencies are built so that a dependency leading back to
                    // this class is caught by the check above.
                    initializing.add(component);
                    try {
                        Object instance = component.getDeclaredConstructor().newInstance();
                        Initializer<?> initializer = (Initializer<?>) instance;
                        List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();

                        if (!dependencies.isEmpty()) {
                            for (Class<? extends Initializer<?>> clazz : dependencies) {
                                // Dependencies already built are skipped. Their results are only
                                // cached and are not passed to create.
                                if (!mInitializedValues.containsKey(clazz)) {
                                    initializeComponent(clazz, initializing);
                                }
                            }
                        }

                        result = initializer.create(mContext);
                        // Removed and cached only after create succeeds; if anything throws,
                        // nothing is cached, so a later call with a fresh set tries again.
                        initializing.remove(component);
                        mInitializedValues.put(component, result);
                    } catch (Throwable throwable) {
                        // Every failure, including reflection errors, a nested cycle and
                        // exceptions from create, reaches callers as StartupException.
                        throw new StartupException(throwable);
                    }
                } else {
                    result = mInitializedValues.get(component);
                }
                // Unchecked cast: a caller expecting a type other than what create returned gets a
                // ClassCastException at its own assignment.
                return (T) result;
            } finally {
                Tracer.endSection();
            }
        }
    }

    public <T> T initialize(Class<? extends Initializer<T>> component) {
        // A new set per call limits cycle detection to this call's recursion, while values built
        // earlier, including during discovery, are reused from the cache.
        return initializeComponent(component, new HashSet<>());
    }
}
