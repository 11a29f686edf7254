package com.melvabex.sandbox.p;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantevik.plugin.ActivityCallback;
import com.lantevik.plugin.ClassLoaderCallback;
import com.lantevik.plugin.Plugin;
import com.lantevik.plugin.PluginManager;
import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.c.InstrumentationDelegate;
import com.melvabex.sandbox.c.LocalActivityService;
import com.melvabex.sandbox.c.ServiceRegistry;
import com.melvabex.sandbox.c.client.ClientManager;
import com.melvabex.sandbox.r.android.app.ApplicationLoaders;
import com.melvabex.sandbox.r.android.app.LoadedApk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginManagerImpl implements PluginManager {

    public static LocalActivityService.ApplicationCallback APPLICATION_CALLBACK
            = new LocalActivityService.ApplicationCallback() {
        @Override
        public final void beforeApplicationMade(Object mLoadedApk, String packageName) {
            ApplicationInfo applicationInfo = LoadedApk.mApplicationInfo.get(mLoadedApk);
            boolean isGmsCore = TextUtils.equals(applicationInfo.packageName, "com.google.android.gms");
            if (!isGmsCore) {
                ClassLoader baseClassLoader = LoaderResolver.createClassLoader(applicationInfo);
                if (baseClassLoader != null) {
                    LoadedApk.getClassLoader.invoke(mLoadedApk);

                    Map<String, ClassLoader> originalLoaders = (Map) ApplicationLoaders.mLoaders.get(ApplicationLoaders.getDefault.invoke());

                    // Point every cached loader of this apk at the replacement class loader
                    for (Map.Entry<String, ClassLoader> entry : originalLoaders.entrySet()) {
                        if (entry.getKey().contains(applicationInfo.sourceDir)) {
                            originalLoaders.put(entry.getKey(), baseClassLoader);
                        }
                    }
                    LoadedApk.mClassLoader.set(mLoadedApk, null);
                    LoadedApk.getClassLoader.invoke(mLoadedApk);
                    dumpApplicationLoaders();
                }
            }
        }

        @Override
        public void afterApplicationMade(Object mLoadedApk, Application mApplication) {
            if (mApplication != null) {
                ServiceRegistry.applySkipConfig(PluginHelper.getGMSSkipConfig(mApplication));

                ClassLoader parentLoader = mApplication.getClassLoader();
                while (parentLoader != null) {
                    parentLoader = parentLoader.getParent();
                    if (parentLoader instanceof ClassLoaderOverride) {
                        break;
                    }
                }
                if (parentLoader instanceof ClassLoaderOverride) {
                    new PluginManagerImpl(mApplication, (ClassLoaderOverride) parentLoader);
                } else {
                    new PluginManagerImpl(mApplication, null);
                }
            }
        }

    };

    public static void dumpApplicationLoaders() {
        Map<String, ClassLoader> mLoaders = (Map) ApplicationLoaders.mLoaders.get(ApplicationLoaders.getDefault.invoke());
        for (Map.Entry<String, ClassLoader> entry : mLoaders.entrySet()) {
        }
    }

    private HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

    private Application application;
    private HashMap<String, PluginRecord> loadedPlugins = new HashMap<String, PluginRecord>();
    private ClassLoaderOverride classLoaderOverride;
    private HashSet<ActivityCallback> activityCallbacks = new HashSet<ActivityCallback>();

    private PluginManagerImpl(Application context, ClassLoaderOverride parentLoader) {
        classLoaderOverride = parentLoader;
        if (classLoaderOverride == null) {
            classLoaderOverride = new ClassLoaderOverride();
        }

        application = context;
        InstrumentationDelegate.getInstance().addActivityCallback(new InstrumentationDelegate.ActivityCallback() {
            @Override
            public Activity OnNewActivity(String oriPkgName, Intent intent) {
                return null;
            }

            @Override
            public void OnApplicationCreate(Application mApplication) {

            }

            @Override
            public void OnApplicationAfterCreate(Application mApplication) {

            }

            @Override
            public void OnActivityAfterDestroy(Activity activity) {

            }

            @Override
            public void OnActivityAfterNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void OnActivityAfterPause(Activity activity) {

            }

            @Override
            public void OnActivityAfterResume(Activity activity) {

            }

            @Override
            public void OnActivityAfterCreate(Activity activity, Bundle bundle) {

            }

            @Override
            public void OnActivityDestroy(Activity activity) {
                if (!TextUtils.equals(activity.getPackageName(), application.getPackageName())) {
                    return;
                }
                synchronized (activityCallbacks) {
                    for (ActivityCallback callback : activityCallbacks) {
                        try {
                            callback.OnActivityDestroy(activity);
                        } catch (Exception ex) {
                        }
                    }
                }

            }

            @Override
            public void OnActivityNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void OnActivityPause(Activity activity) {
                if (!TextUtils.equals(activity.getPackageName(), application.getPackageName())) {
                    return;
                }
                synchronized (activityCallbacks) {
                    for (ActivityCallback callback : activityCallbacks) {
                        try {
                            callback.OnActivityPause(activity);
                        } catch (Exception ex) {
                        }
                    }
                }

            }

            @Override
            public void OnActivityResume(Activity activity) {
                if (!TextUtils.equals(activity.getPackageName(), application.getPackageName())) {
                    return;
                }
                synchronized (activityCallbacks) {
                    for (ActivityCallback callback : activityCallbacks) {
                        try {
                            callback.OnActivityResume(activity);
                        } catch (Exception ex) {
                        }
                    }
                }

            }

            @Override
            public void OnActivityAfterStart(Activity activity) {

            }

            @Override
            public void OnActivityAfterStop(Activity activity) {

            }

            @Override
            public void OnActivityCreate(Activity activity, Bundle savedInstanceState) {
                if (!TextUtils.equals(activity.getPackageName(), application.getPackageName())) {
                    return;
                }
                synchronized (activityCallbacks) {
                    for (ActivityCallback callback : activityCallbacks) {
                        try {
                            callback.OnActivityCreate(activity, savedInstanceState);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        });

        try {
            loadedPlugins.putAll(PluginHelper.loadPluginInfos(application.getApplicationInfo(), getClass().getClassLoader()));
            loadPlugins();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadPlugins() {
        if (loadedPlugins == null || loadedPlugins.size() == 0) {
            return;
        }
        HashMap<String, PluginManifest> allManifests = new HashMap<>();
        for (PluginRecord pluginRecord : loadedPlugins.values()) {
            try {
                pluginRecord.manifest = new PluginManifest(application, pluginRecord.info.getApkPath());
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                continue;
            }
            allManifests.put(pluginRecord.info.getApkPath(), pluginRecord.manifest);
        }

        // Load plugins whose dependencies are satisfied until no more progress is made
        boolean changed;
        do {
            changed = false;
            Iterator<Map.Entry<String, PluginManifest>> iterator = allManifests.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PluginManifest> entry = iterator.next();
                PluginManifest manifest = entry.getValue();
                if (!manifest.hasDependency()) {
                    try {
                        loadPlugin(loadedPlugins.get(entry.getKey()));
                        for (PluginManifest v : allManifests.values()) {
                            v.removeDependency(entry.getKey());
                        }
                        changed = true;
                        iterator.remove();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(
                                application,
                                String.format(
                                        "Load %s(%s) fail!\n%s",
                                        manifest.getLabel(),
                                        manifest.getPackageName(),
                                        ex.getMessage()
                                ),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }
        } while (changed);
    }

    private void loadPlugin(PluginRecord pluginRecord) throws Exception {
        pluginRecord.pluginClassLoader = new PluginClassLoader(application, new File(pluginRecord.info.getApkPath()), pluginRecord.classLoader);
        pluginRecord.plugin = (Plugin) Class.forName(pluginRecord.manifest.getEntryClass(), true, pluginRecord.pluginClassLoader).getDeclaredConstructor().newInstance();
        pluginRecord.plugin.attach(
                pluginRecord.pluginClassLoader,
                application,
                pluginRecord.info.getPluginName(),
                pluginRecord.info.getDataDir(),
                pluginRecord.info.getApkPath(),
                pluginRecord.info.getLibraryDir(),
                pluginRecord.manifest.packageInfo,
                this
        );
        loadedPlugins.put(pluginRecord.manifest.packageInfo.packageName, pluginRecord);
        pluginRecord.plugin.OnPluginCreate();
        
        HashMap<String, IBinder> internalServiceProxy = pluginRecord.plugin.getInternalServiceProxy();

        if (internalServiceProxy != null) {
            pluginRecord.plugin.setHostPackageName(ClientManager.getHostPackageName());
            for (Map.Entry<String, IBinder> entry : internalServiceProxy.entrySet()) {
                ServiceRegistry.getInstance().register(entry.getKey(), entry.getValue());
            }
        }
        HashMap<ComponentName, IBinder> serviceProxyByComponent = pluginRecord.plugin.getServiceProxyByComponent();
        if (serviceProxyByComponent != null) {
            pluginRecord.plugin.setHostPackageName(ClientManager.getHostPackageName());
            for (Map.Entry<ComponentName, IBinder> entry : serviceProxyByComponent.entrySet()) {
                ServiceRegistry.getInstance().register(entry.getKey(), entry.getValue());
            }
        }
        HashMap<String, IBinder> serviceProxyByAction = pluginRecord.plugin.getServiceProxyByAction();
        if (serviceProxyByAction != null) {
            pluginRecord.plugin.setHostPackageName(ClientManager.getHostPackageName());
            for (Map.Entry<String, IBinder> entry : serviceProxyByAction.entrySet()) {
                ServiceRegistry.getInstance().registerAction(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void addPlugin(String packageName, Plugin plugin) {
        plugins.put(packageName, plugin);
    }


    @Override
    public Bundle call(Plugin caller, String method, int command, Bundle params) {
        for (PluginRecord rec : loadedPlugins.values()) {
            if (rec.plugin == caller) {
                continue;
            }
            Bundle result = rec.plugin.pluginCall(caller, method, command, params);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Keep
    @Override
    public int getFuncPtr(int p1) {
        return NativeUtils.nativeGetFuncPtr(p1);
    }

    @Override
    public Plugin getLoadedPlugin(Plugin caller, String pluginName) {
        PluginRecord rec = loadedPlugins.get(pluginName);
        if (rec == null) {
            return null;
        }
        return rec.plugin;
    }

    @Override
    public List<Plugin> getLoadedPlugins(Plugin caller) {
        List<Plugin> result = new ArrayList<Plugin>();
        for (PluginRecord rec : loadedPlugins.values()) {
            result.add(rec.plugin);
        }
        return result;
    }

    @Override
    public void registerActivityCallback(Plugin caller, ActivityCallback callback) {
        synchronized (activityCallbacks) {
            activityCallbacks.add(callback);
        }
    }

    @Override
    public void registerClassLoaderOverride(Plugin caller, ClassLoader from, ClassLoaderCallback callback) {
        if (classLoaderOverride != null) {
            classLoaderOverride.registerOverride(from, callback);
        }
    }

    @Override
    public void unregisterActivityCallback(Plugin caller, ActivityCallback callback) {
        synchronized (activityCallbacks) {
            activityCallbacks.remove(callback);
        }
    }


}
