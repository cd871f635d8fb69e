/*
 * Wraps the app's default SharedPreferences with typed save, get and delete helpers, plus list
 * helpers that spread a list over numbered keys. The four single-value saves and delete each open
 * their own editor and finish with apply or commit, chosen by the useApply flag fixed at
 * construction; both list saves always commit and return its result. Getters read straight from
 * the preferences with a fixed or caller-supplied default.
 */
package com.melridex.ddandroid.prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The NewApi warning is suppressed because Editor.apply is reached only when the run-time useApply
 * check allows it.
 */
@SuppressLint("NewApi")
public class BasePreferences {
	
	protected SharedPreferences prefs;
	/**
	 * True means writes use apply, which updates memory at once and writes to disk in the
	 * background; false means the blocking commit.
	 */
	protected boolean useApply;

	public BasePreferences() {
		prefs = PreferenceManager.getDefaultSharedPreferences(DDApplication
				.getInstance());
		useApply = SystemUtils.versionGreaterThan8();
	}

	/**
	 * Returns the cached preferences and fetches them again only if the field is null; every
	 * helper reaches the store through here.
	 */
	protected SharedPreferences getPreferences() {
		if (null == prefs) {
			prefs = PreferenceManager.getDefaultSharedPreferences(DDApplication
					.getInstance());
		}
		return prefs;
	}

	public void save(String key, String value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(key, value);
		if (useApply) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public void save(String key, int value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(key, value);
		if (useApply) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public void save(String key, long value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong(key, value);
		if (useApply) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public void save(String key, boolean value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(key, value);
		if (useApply) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	// 保存列表数据
	public boolean saveStringList(String arrayName, List<String> value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// Example: saveStringList("tags", [a, b]) writes tagssize=2, tags0=a and tags1=b. Saving a
		// shorter list later leaves the old higher-numbered keys stored, but the getters stop at
		// the stored size.
		editor.putInt(arrayName + "size", value.size());
		for (int i = 0; i < value.size(); i++) {
			editor.remove(arrayName + i);
			editor.putString(arrayName + i, value.get(i));
		}
		// Commits synchronously whatever useApply says and returns whether the write reached
		// storage.
		return editor.commit();
	}

	public boolean saveIntegerList(String arrayName, List<Integer> value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(arrayName + "size", value.size());
		for (int i = 0; i < value.size(); i++) {
			editor.remove(arrayName + i);
			editor.putInt(arrayName + i, value.get(i));
		}
		return editor.commit();
	}

	public int getInt(String key) {
		return getPreferences().getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	public long getLong(String key) {
		return getPreferences().getLong(key, 0);
	}

	/**
	 * The int default is widened to long before the lookup.
	 */
	public long getLong(String key, int defaultValue) {
		return getPreferences().getLong(key, defaultValue);
	}

	/**
	 * An absent key reads as an empty string; use the two-argument form to get null or another
	 * default.
	 */
	public String getString(String key) {
		return getPreferences().getString(key, "");
	}

	public String getString(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	public boolean getBoolean(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	// 获取列表数据
	public List<String> getStringList(String arrayName) {
		// A missing size key gives 0, so an unsaved list comes back empty, never null.
		int size = getPreferences().getInt(arrayName + "size", 0);
		List<String> mArray = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			// A missing element key adds null to the list instead of being skipped.
			mArray.add(getPreferences().getString(arrayName + i, null));
		}
		return mArray;
	}

	public List<Integer> getIntegerList(String arrayName) {
		int size = getPreferences().getInt(arrayName + "size", 0);
		List<Integer> mArray = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			mArray.add(getPreferences().getInt(arrayName + i, 0));
		}
		return mArray;
	}

	/**
	 * Removes one key only; a list needs its size key and each numbered key removed separately.
	 */
	public void delete(String key) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove(key);
		if (useApply) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
}
