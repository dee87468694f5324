/*
 * Turns stored filter records into GPU filters and reads or changes their strength. createFilter
 * matches a built-in filter by name against the parallel tables below, or passes downloaded
 * plugins to FilterPluginLoader. Each plugin filter is recognised by its exact class name, package
 * plus ".PluginFilter". Each plugin family keeps its intensity in a different place, so
 * setFilterIntensity, resetFilterIntensity and getFilterIntensity share one dispatch order and
 * reach private fields or methods by reflection. Raw resources and text are decrypted with the
 * native key, and a "new filter" flag is kept in default shared preferences.
 */
package com.prilelin.manlyphotoeditor.image.filters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.crypto.DataCipher;
import com.prilelin.manlyphotoeditor.filterstore.bo.LocalFilterBO;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;
import com.prilelin.manlyphotoeditor.filterstore.sqlite.FilterStoreDao;
import com.prilelin.manlyphotoeditor.imagefilter.filter.DawnFilter;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageLookupFilter;
import com.prilelin.manlyphotoeditor.imagefilter.util.NativeLibrary;
import com.prilelin.manlyphotoeditor.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterHelper {
	
	/**
	 * Lookup-table bitmaps, indexed like filterNames. Slot 2 holds 0 because createFilter builds a
	 * DawnFilter for index 2 and never decodes this entry.
	 */
	private static final int[] localFilterIconIds = {
		R.drawable.l_f_style, 
		R.drawable.l_f_ample, 
		0, 
		R.drawable.l_f_dim,
		R.drawable.l_f_chloe, 
		R.drawable.l_f_rio, 
		R.drawable.l_f_coral, 
		R.drawable.l_f_diamond,
		R.drawable.l_f_grey, 
		R.drawable.l_f_sepia 
	};
	
	/**
	 * Icons for the built-in filters. This table and the next four share the same ten-entry order,
	 * so index 5 is Rio in each of them.
	 */
	public static final int[] filterIconResIds = {
		R.drawable.filter_icon_style,
		R.drawable.filter_icon_ample,
		R.drawable.filter_icon_dawn,
		R.drawable.filter_icon_dim,
		R.drawable.filter_icon_chloe,
		R.drawable.filter_icon_rio,
		R.drawable.filter_icon_coral,
		R.drawable.filter_icon_diamond,
		R.drawable.filter_icon_grey,
		R.drawable.filter_icon_sepia
	};
	
	public static final String[] filterNames = { 
		"filter_style", 
		"filter_ample",  
		"filter_dawn", 
		"filter_dim", 
		"filter_chloe", 
		"filter_rio", 
		"filter_coral", 
		"filter_diamond", 
		"filter_grey",
		"filter_sepia" 
	};
	
	public static final String[] filterLabels = { 
		"Style", 
		"Ample", 
		"Dawn", 
		"Dim", 
		"Chloe", 
		"Rio", 
		"Coral", 
		"Diamond", 
		"Grey",
		"Sepia" 
	};
	
	
	/**
	 * Strength passed to setIntensity when createFilter builds a lookup filter. Every entry is
	 * 1.0, so built-in lookup filters start at full strength.
	 */
	private static final float[] filterIntensities = {
		1.0f,//style
		1.0f,//ample
		1.0f,//dawn
		1.0f,//dim
		1.0f,//chloe
		1.0f,//rio
		1.0f,//coral
		1.0f,//diamond
		1.0f,//grey
		1.0f //sepia
	};
	
	public static final String[] stylePluginPackages = new String[]{
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.style",
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.ample",
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.dawn",
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.dim",
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.chloe",
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.rio",
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.coral",
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.diamond",
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.grey",
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.sepia"
	};
	
	public static final String[] filterColors = new String[] {
		"#a6b3b9",
		"#9492db",
		"#a15913",
		"#cfc05c",
		"#c09238",
		"#7f3aa3",
		"#006de7",
		"#823e15",
		"#ab571f",
		"#461149",
		"#5acb9f"
		
	};
	
	public static final HashMap<String, String> pluginNameMap = new HashMap<String, String>(32); 
	
	/**
	 * Plugins whose PluginFilter class declares mIntentsity itself. isExtraPluginFilter matches
	 * against this list, and setIntensityViaField writes the field on that exact class.
	 */
	public static final String[] extraPluginPackages = new String[]{
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.sweet",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.lips",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.a8",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.a9",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.dream",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.green",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.heavy",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.morning",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.roman",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.vitality",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.warm",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.winter"
	};
	
	/**
	 * Plugins whose mIntentsity field sits on the PluginFilter superclass. isLakePluginFilter
	 * matches against this list.
	 */
	public static final String[] lakePluginPackages = new String[]{
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.lake",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.leve",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.gedor",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.subir"        
	};
	
	/**
	 * Same entries as lakePluginPackages except gedor. isBasicLakePluginFilter uses it; the
	 * intensity dispatch below does not.
	 */
	public static final String[] basicLakePluginPackages = new String[]{
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.lake",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.leve",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.subir"
	};
	
	public static final String[] demoFilterNames = {
		"pip_test1",
		"pip_test2",
		"Rose" 			
	};
	
	public static final String[] filterIconNames = {
		"filter_ortho" ,
		"filter_rosy",
		"filter_at3"
	};
	
	public static final String[] quietPluginPackages = new String[]{
		"com.prilelin.manlyphotoeditor.imagefilter.plugins.quiet",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.wine",
        "com.prilelin.manlyphotoeditor.imagefilter.plugins.rose"
	};
	
	public static final int[] filterTitleResIds = new int[] { 
		12123554, 
		12123556,
		12110638
	};
	
	public static final String[] filterHighlightColors = new String[] {
		"#7FFFD4",
        "#CD1076",
        "#FFD700"
	};
	
	/**
	 * The default store image is registered only when the plugin yields no icon. The URL is
	 * cleared in both branches and the drawable is set either way, so a missing icon passes null
	 * to setImageDrawable.
	 */
	public static void loadFilterIcon(KPNetworkImageView imageView, Context context, String packageName,String apkPath) {
		Drawable d = FilterPluginLoader.loadPluginIcon(context,apkPath, packageName);
		if(d == null){
			imageView.setDefaultImageResId(R.drawable.filter_store_details_default);
			imageView.setImageUrl(null);
		}else{
			imageView.setImageUrl(null);
		}
		imageView.setImageDrawable(d);
	}
	
	/**
	 * Returns null when localFilterBO is null or its type is none of the three handled here. For
	 * internal filters the name comes from getImageUrl and is searched in filterNames.
	 * "filter_rio" stops at i = 5 and yields a lookup filter over l_f_rio at intensity 1.0.
	 * "filter_dawn" stops at 2 and gets a DawnFilter. An unmatched name leaves i at 10 and falls
	 * back to a plain GPUImageFilter.
	 */
	public static GPUImageFilter createFilter(Context context, LocalFilterBO localFilterBO){
		GPUImageFilter filter = null;
		if(localFilterBO != null){
			int type = localFilterBO.getType();
			if(type == LocalFilterBO.TYPE_LOCAL_INTERNAL){
				String filterName = localFilterBO.getImageUrl();
				
				int i = 0;
				for(i = 0; i < filterNames.length; i++){
					if(filterNames[i].equals(filterName)){
						break;
					}
				}
				
				if(i == filterNames.length){//unknown name
					filter = new GPUImageFilter();
				}else if(i == 2){//dawn
					filter = new DawnFilter(context);
				}else{
					GPUImageLookupFilter lookupFilter =  new GPUImageLookupFilter();
					Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), localFilterIconIds[i]);
					lookupFilter.setBitmap(bmp);
					lookupFilter.setIntensity(filterIntensities[i]);
					filter = lookupFilter;
				}
			}else if(type == LocalFilterBO.TYPE_DOWNLOAD){				
				// The downloaded filter is built from the plugin APK. The loader returns null if
				// the resources, the class loader or the class cannot be created.
				filter = FilterPluginLoader.loadFilter(context, localFilterBO.getApkUrl(), localFilterBO.getPackageName());
			}else if(type == LocalFilterBO.TYPE_ORIGINAL){
				filter = new GPUImageFilter();
			}
		}
		
		return filter;
	}

	/**
	 * Reads the whole raw resource, decrypts it with DataCipher and the native key string, then
	 * decodes the plaintext as a bitmap. Any failure along the way is printed and turns into null.
	 */
	public static Bitmap decodeRawBitmap(Context context, int resId) {
		InputStream in = null;
		InputStream is = null;

		try {
			in = context.getResources().openRawResource(resId);
			byte[] data = new byte[in.available()];
			in.read(data, 0, in.available());
			// the raw resource is stored encrypted with the native key
			data = DataCipher.decryptBytes(data, NativeLibrary.getKString());
			is = new ByteArrayInputStream(data);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			return bitmap;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			// Errors while closing are swallowed, so they cannot replace the bitmap or null
			// already chosen for return.
			try {
				in.close();
				is.close();
			} catch (Throwable e) {

			}
		}
	}
	
	/**
	 * Uses the same native key string as decodeRawBitmap.
	 */
	public static String decryptText(String text) {
		return DataCipher.decryptString(text, NativeLibrary.getKString());
	}
	
	/**
	 * Defaults to true, so before clearNewFilterFlag has ever stored false this reports a new
	 * filter.
	 */
	public static boolean hasNewFilter(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication());
		return sp.getBoolean("pref_has_new_filter", true);
	}
	
	public static void clearNewFilterFlag(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CameraApp.getApplication());
		sp.edit().putBoolean("pref_has_new_filter", false).apply();
	}
	
	/**
	 * The context is not used; the list comes from the filter store DAO singleton.
	 */
	public static ArrayList<LocalFilterBO> getLocalFilters(Context context){
		return FilterStoreDao.getInstance().getUsedFilters();
	}
	
	/**
	 * Compares the runtime class name exactly, so a subclass of a plugin's PluginFilter does not
	 * match. Callers in this file reject null before calling it.
	 */
	private static boolean isExtraPluginFilter(GPUImageFilter filter){
		boolean isExtra = false;
		String clazzName = filter.getClass().getName();
		for(String pkg: extraPluginPackages){
			String className = pkg + ".PluginFilter";
			if(className.equals(clazzName)){
				isExtra = true;
				break;
			}
		}
		return isExtra;
	}
	
	// plugin filters keep their intensity in a private field named "mIntentsity"
	private static void setIntensityViaField(GPUImageFilter filter,float intensity){
		// The public setter runs first and the reflective write follows. If the field is missing,
		// setIntensity has still been applied and the failure is only logged.
		filter.setIntensity(intensity);
		try{
			Field field = filter.getClass().getDeclaredField("mIntentsity");
			field.setAccessible(true);
			field.setFloat(filter, intensity);
		}catch(Throwable e){
			Logger.logException(FilterHelper.class.getName(), "", e);
		}
	}
	
	/**
	 * Falls back to 1.0 when the field cannot be found or read.
	 */
	private static float getIntensityViaField(GPUImageFilter filter){
		float intensity = 1.0f;
		try{
			Field field = filter.getClass().getDeclaredField("mIntentsity");
			field.setAccessible(true);
			intensity = field.getFloat(filter);
		}catch(Throwable e){
			Logger.logException(FilterHelper.class.getName(), "", e);
		}
		return intensity;
	}
	
	public static boolean isLakePluginFilter(GPUImageFilter filter){
		if(filter == null ){
			return false;
		}
		
		boolean isLake = false;
		String clazzName = filter.getClass().getName();
		for(String pkg: lakePluginPackages){
			String className = pkg + ".PluginFilter";
			if(className.equals(clazzName)){
				isLake = true;
				break;
			}
		}
		return isLake;
	}
	
	public static boolean isBasicLakePluginFilter(GPUImageFilter filter) {
		if (filter == null) {
			return false;
		}

		boolean isLake = false;
		String clazzName = filter.getClass().getName();
		for (String pkg : basicLakePluginPackages) {
			String className = pkg + ".PluginFilter";
			if (className.equals(clazzName)) {
				isLake = true;
				break;
			}
		}
		return isLake;
	}
	
	private static void setIntensityOnSuperclass(GPUImageFilter filter,float intensity){
		filter.setIntensity(intensity);
		try{
			// The lookup goes one level up the hierarchy because getDeclaredField does not search
			// inherited fields.
			Field field = filter.getClass().getSuperclass().getDeclaredField("mIntentsity");
			field.setAccessible(true);
			field.setFloat(filter, intensity);
		}catch(Throwable e){
			Logger.logException(FilterHelper.class.getName(), "", e);
		}
	}
	
	/**
	 * Returns 1.0 if the superclass does not declare the field.
	 */
	private static float getIntensityOnSuperclass(GPUImageFilter filter){
		float intensity = 1.0f;
		try{
			Field field = filter.getClass().getSuperclass().getDeclaredField("mIntentsity");
			field.setAccessible(true);
			intensity = field.getFloat(filter);
		}catch(Throwable e){
			Logger.logException(FilterHelper.class.getName(), "", e);
		}
		return intensity;
	}
	
	/**
	 * Unlike the lake and reminiscent checks this one has no null guard; the dispatch methods
	 * reach it only after rejecting null.
	 */
	public static boolean isLoriFilter(GPUImageFilter filter){
		return "com.prilelin.manlyphotoeditor.imagefilter.plugins.lori.PluginFilter".equals(filter.getClass().getName());
	}
	
	// the lori filter is a group: its second child holds the intensity
	private static float getLoriIntensity(GPUImageFilter filter){
		float intensity = 1.0f;
		try{
			// getFilters is declared on the group superclass. The nested class is loaded through
			// the loader that defined the filter, so the lookup also works when the filter came
			// from a plugin APK.
			Method m = filter.getClass().getSuperclass().getDeclaredMethod("getFilters");
			List<GPUImageFilter> filters = (List<GPUImageFilter>)m.invoke(filter);
			
			Class<?> clz = filter.getClass().getClassLoader().loadClass("com.prilelin.manlyphotoeditor.imagefilter.plugins.lori.PluginFilter$PostProcessFilter");
			Field field = clz.getDeclaredField("mIntensity");
			field.setAccessible(true);
			intensity = field.getFloat(filters.get(1));
		}catch(Throwable e){
			Logger.logException(FilterHelper.class.getName(), "", e);
		}
		return intensity;
	}
	
	// the intensity is written to the group's first child, a lookup filter
	private static void setLoriIntensity(GPUImageFilter filter,float intensity){
		filter.setIntensity(intensity);
		try{
			Method m = filter.getClass().getSuperclass().getDeclaredMethod("getFilters");
			List<GPUImageFilter> filters = (List<GPUImageFilter>)m.invoke(filter);
			
			Class<?> clz = filter.getClass().getClassLoader().loadClass("com.prilelin.manlyphotoeditor.imagefilter.plugins.lori.GPUImageLookupFilter");
			Field field = clz.getDeclaredField("mIntentsity");
			field.setAccessible(true);
			field.setFloat(filters.get(0), intensity);
		}catch(Throwable e){
			Logger.logException(FilterHelper.class.getName(), "", e);
		}
	}
	
	private static boolean isSketchFilter(GPUImageFilter filter){
		return "com.prilelin.manlyphotoeditor.imagefilter.plugins.sketch.PluginFilter".equals(filter.getClass().getName());
	}
	
	// maps intensity 0..1 to a line size of 0.5..6.0
	private static void setSketchLineSize(GPUImageFilter filter,float intensity){
		try{
			Method m = filter.getClass().getDeclaredMethod("setLineSize", float.class);
			m.setAccessible(true);
			// Example: intensity 0.5 gives a line size of 0.5 + 2.75 = 3.25.
			m.invoke(filter, 0.5f + 5.5f * intensity);
		}catch(Throwable e){
			Logger.logException(FilterHelper.class.getName(), "", e);
		}
	}
	
	private static float getSketchIntensity(GPUImageFilter filter){
		float intensity = 1.0f;
		try{
			Field field = filter.getClass().getDeclaredField("mLineSize");
			field.setAccessible(true);
			float lineSize = field.getFloat(filter);
			// Inverse of setSketchLineSize: a line size of 3.25 reads back as 0.5, and 6.0 reads
			// back as 1.0.
			intensity = (lineSize - 0.5f)/5.5f;
		}catch(Throwable e){
			Logger.logException(FilterHelper.class.getName(), "", e);
		}
		return intensity;
	}
	
	public static boolean isReminiscentFilter(GPUImageFilter filter){
		if(filter == null){
			return false;
		}
		
		boolean isReminiscent = false;
        // Only this exact class name counts; subclasses do not match.
        String clazzName = "com.prilelin.manlyphotoeditor.imagefilter.plugins.reminiscent.PluginFilter";
        if (clazzName.equals(filter.getClass().getName())) {
            isReminiscent = true;
        }
        
		return isReminiscent;
	}
	
	private static void setIntensityOnGrandparent(GPUImageFilter filter,float intensity){
		filter.setIntensity(intensity);
		try{
			// Two getSuperclass steps, because the field sits on the grandparent of this plugin's
			// PluginFilter class.
			Field field = filter.getClass().getSuperclass().getSuperclass().getDeclaredField("mIntentsity");
			field.setAccessible(true);
			field.setFloat(filter, intensity);
		}catch(Throwable e){
			Logger.logException(FilterHelper.class.getName(), "", e);
		}
	}
	
	private static float getIntensityOnGrandparent(GPUImageFilter filter){
		float intensity = 1.0f;
		try{
			Field field = filter.getClass().getSuperclass().getSuperclass().getDeclaredField("mIntentsity");
			field.setAccessible(true);
			intensity = field.getFloat(filter);
		}catch(Throwable e){
			Logger.logException(FilterHelper.class.getName(), "", e);
		}
		return intensity;
	}
	
	/**
	 * The named plugin families are checked before isSupportIntensity, so they count as adjustable
	 * even when that method reports false. Only other filters depend on isSupportIntensity.
	 */
	public static boolean isIntensityAdjustable(GPUImageFilter filter){
		if(filter == null){
			return false;
		}
		
		if(isExtraPluginFilter(filter)){
			return true;
		}
		
		if(isLakePluginFilter(filter)){
			return true;
		}
		
		if(isReminiscentFilter(filter)){
			return true;
		}
		
		if(isLoriFilter(filter)){
			return true;
		}
		
		if(isSketchFilter(filter)){
			return true;
		}
		
		return filter.isSupportIntensity();
	}
	
	public static void setFilterIntensity(GPUImageFilter filter,float intensity){
		if(filter == null){
			return;
		}
		
		// isSupportIntensity is checked first, so a plugin filter that reports support is set
		// through the public setter only. The remaining checks use the same family order as
		// resetFilterIntensity and getFilterIntensity.
		if(filter.isSupportIntensity()){
			filter.setIntensity(intensity);
		}else if(isExtraPluginFilter(filter)){
			setIntensityViaField(filter,intensity);
		}else if(isLakePluginFilter(filter)){
			setIntensityOnSuperclass(filter,intensity);
		}else if(isReminiscentFilter(filter)){
			setIntensityOnGrandparent(filter,intensity);
		}else if(isLoriFilter(filter)){
			setLoriIntensity(filter, intensity);
		}else if(isSketchFilter(filter)){
			setSketchLineSize(filter, intensity);
		}else{
			// A filter outside every family still gets the public setter.
			filter.setIntensity(intensity);
		}
	}
	
	public static void resetFilterIntensity(GPUImageFilter filter){
		if(filter == null){
			return;
		}
		
		if(filter.isSupportIntensity()){
			filter.setIntensity(1.0f);
		}else if(isExtraPluginFilter(filter)){
			setIntensityViaField(filter,1.0f);
		}else if(isLakePluginFilter(filter)){
			setIntensityOnSuperclass(filter,1.0f);
		}else if(isReminiscentFilter(filter)){
			setIntensityOnGrandparent(filter,1.0f);
		}else if(isLoriFilter(filter)){
			setLoriIntensity(filter, 1.0f);
		}else if(isSketchFilter(filter)){
			// Reset gives the sketch a line size of 0.5 + 5.5/11 = 1.0. getFilterIntensity
			// afterwards reports 1/11, not 1.0.
			setSketchLineSize(filter, 1.0f/11.0f);
		}else{
			filter.setIntensity(1.0f);
		}
	}
	
	/**
	 * Null yields 1.0. The reflective readers also fall back to 1.0 when their field cannot be
	 * read.
	 */
	public static float getFilterIntensity(GPUImageFilter filter){
		float intensity = 1.0f;
		if(filter == null){
			return intensity;
		}
		
		if(filter.isSupportIntensity()){
			intensity = filter.getIntensity();
		}else if(isExtraPluginFilter(filter)){
			intensity = getIntensityViaField(filter);
		}else if(isLakePluginFilter(filter)){
			intensity = getIntensityOnSuperclass(filter);
		}else if(isReminiscentFilter(filter)){
			intensity = getIntensityOnGrandparent(filter);
		}else if(isLoriFilter(filter)){
			intensity = getLoriIntensity(filter);
		}else if(isSketchFilter(filter)){
			intensity = getSketchIntensity(filter);
		}else{
			intensity = filter.getIntensity();
		}
		
		return intensity;
	}

}
