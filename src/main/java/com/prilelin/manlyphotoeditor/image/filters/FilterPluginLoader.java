/*
 * Loads filters packaged in separate APK files at run time. loadPluginResources builds a Resources
 * object over the APK, and createPluginClassLoader builds a DexClassLoader whose parent is the
 * host's class loader. loadFilter combines both to instantiate packageName + ".PluginFilter"
 * through its (Context, Resources) constructor. Each method returns null instead of throwing when
 * a step fails, and every call builds fresh resources and loaders.
 */
package com.prilelin.manlyphotoeditor.image.filters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.log.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class FilterPluginLoader {

	/**
	 * Resources are built before the class loader, and a failure in either ends the call with null
	 * before any class is loaded. The plugin class needs a public (Context, Resources) constructor
	 * and must be a GPUImageFilter; otherwise the exception is logged and null is returned.
	 */
	public static GPUImageFilter loadFilter(Context context, String apkPath,String packageName) {
		GPUImageFilter filter = null;
		Resources res = loadPluginResources(context, apkPath);
		if (res == null) {
			Logger.e("FilterPluginsHelper", "load filter plugin resource failed, package : " + packageName);
			return null;
		}
		
		DexClassLoader loader = createPluginClassLoader(context, apkPath);
		if (loader == null) {
			Logger.e("FilterPluginsHelper", "load filter plugin classloader failed, package : " + packageName);
			return null;
		}
		
		try {
			Class<?> clzs = loader.loadClass(packageName + ".PluginFilter");
			Constructor<?> con = clzs.getConstructor(Context.class, Resources.class);
			filter = (GPUImageFilter) con.newInstance(context, res);
		} catch (Throwable e) {
			Logger.logException("FilterPluginsHelper", "", e);
		}
		
		return filter;
	}
	
	public static DexClassLoader createPluginClassLoader(Context context, String apkPath){
		ApplicationInfo appInfo = context.getApplicationInfo();
		
		String libPath;
		// API levels above 8 provide nativeLibraryDir. Older ones fall back to the lib folder
		// under the app's data directory.
		if(Build.VERSION.SDK_INT > 8){
			libPath = appInfo.nativeLibraryDir;
		}else{
			libPath = "/data/data/" + appInfo.packageName + "/lib/";
		}
		
		DexClassLoader loader = null;
		try {
			// Optimised dex output goes to a private app directory obtained through getDir.
			File dexOutput = context.getDir("cache", Context.MODE_PRIVATE);
			loader = new DexClassLoader(apkPath,dexOutput.getAbsolutePath(),libPath , context.getClassLoader());
		} catch (Throwable e) {
			Logger.logException("FilterPluginsHelper", "", e);
		} 
		
		return loader;
	}
	
	public static Resources loadPluginResources(Context context, String apkPath){
		try {
			// AssetManager's constructor and addAssetPath are hidden, so they are reached by reflection
			Class<AssetManager> assetClazz = AssetManager.class;
			// The new AssetManager starts empty. addAssetPath adds the APK, so lookups resolve
			// against the plugin's resources.
			AssetManager assetManager = (AssetManager) assetClazz.newInstance();
			Method method = assetClazz.getDeclaredMethod("addAssetPath", new Class[] { String.class });
			method.invoke(assetManager, apkPath);
			
			Class<Resources> resClazz = Resources.class;
			
			Resources hostResources = context.getResources();
			// The host's display metrics and configuration are reused, so plugin resources resolve
			// for the same density and locale as the app.
			Resources res = resClazz.getConstructor(new Class[] { assetClazz, hostResources.getDisplayMetrics().getClass(), hostResources.getConfiguration().getClass() }).newInstance(assetManager, hostResources.getDisplayMetrics(),
					hostResources.getConfiguration());
			
			return res;
		} catch (Exception e) {
			Logger.logException("FilterPluginsHelper", "", e);
		}
		
		return null;
	}

	public static Drawable loadPluginIcon(Context context, String apkPath, String packageName) {
		Drawable d = null;
		Resources res = loadPluginResources(context, apkPath);
		if (res != null) {
			try {
				// getIdentifier returns 0 when there is no filter_icon drawable. getDrawable(0)
				// then throws, and the catch turns that into null.
				int id = res.getIdentifier("filter_icon", "drawable", packageName);
				d = res.getDrawable(id);
			} catch (Throwable e) {
				// a plugin without an icon yields null
			}
		}

		return d;
	}
}
