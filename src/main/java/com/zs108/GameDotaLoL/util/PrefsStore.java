/*
 * Thin wrapper over Android SharedPreferences that reads the whole store or writes one boolean,
 * one string or one removal, committing each write at once. Each method lazily opens the private
 * preferences file named by its argument and caches it, together with a single editor, for the
 * object's lifetime.
 */
package com.zs108.GameDotaLoL.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class PrefsStore {

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    private Context context;

    public PrefsStore(final Context context) {
        this.context = context;
    }

    public final Map getAll(String preferencesName) {
        // Only the first call opens a file, so every later call on this object uses that same file
        // whatever name it passes.
        if (prefs == null) {
            prefs = context.getSharedPreferences(preferencesName,
                    Context.MODE_PRIVATE);
        }
        return prefs.getAll();
    }

    public final void putBoolean(final String key, final Boolean b,
            String preferencesName) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(preferencesName,
                    Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putBoolean(key, b);
        // commit writes synchronously, so the value is on disk before this method returns.
        editor.commit();
    }

    public final void remove(final String key, String preferencesName) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(preferencesName,
                    Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.remove(key);
        editor.commit();
    }

    public final void putString(final String key, final String str,
            String preferencesName) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(preferencesName,
                    Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(key, str);
        editor.commit();
    }

}
