/*
 * Keeps the app's settings in the default shared preferences behind one process-wide instance that
 * getInstance creates lazily. Getters fall back to fixed defaults when a key is absent, and each
 * setter writes a single key through an editor; all accessors are synchronized on the instance.
 */
package com.gh.onlinevideodownloader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.gh.onlinevideodownloader.R;

/**
 * Handles {@link android.content.SharedPreferences}.
 */
public class PrefsManager {

  private static final String PREF_KEY_DOWNLOAD_FOLDER = "DownloadFolder";
  private static final String PREF_KEY_OPEN_MENU = "menuOpenOnStart";
  private static final String PREF_KEY_DESKTOPVIEW_MENU = "menuDesktopView";
  private static final String PREF_KEY_CURRENT_FOLDER = "currentFolder";
  private static final String DEFAULT_FOLDER =
      Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";

  private static PrefsManager instance;
  @NonNull
  private final Context c;
  private final SharedPreferences sp;

  private PrefsManager(@NonNull Context c) {
    // With readAgain false, defaults from the settings XML are written only the first time, so
    // values the user has since chosen are not overwritten.
    PreferenceManager.setDefaultValues(c, R.xml.activity_settings, false);
    this.c = c;
    sp = PreferenceManager.getDefaultSharedPreferences(c);
  }

  public static synchronized PrefsManager getInstance(@NonNull Context c) {
    if (instance == null) {
      // The application context is stored rather than the caller's, so the singleton does not hold
      // on to an activity passed in.
      instance = new PrefsManager(c.getApplicationContext());
    }

    return instance;
  }

  @NonNull
  public synchronized String getDownloadFolder() {
    return sp.getString(PREF_KEY_DOWNLOAD_FOLDER, DEFAULT_FOLDER);
  }

  public synchronized boolean openMenuOnStart() {
    return sp.getBoolean(PREF_KEY_OPEN_MENU, true);
  }

  public synchronized boolean enableDesktopView() {
    return sp.getBoolean(PREF_KEY_DESKTOPVIEW_MENU, false);
  }

  public synchronized void setDownloadFolder(@NonNull String folder) {
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(PREF_KEY_DOWNLOAD_FOLDER, folder);
    // apply updates the in-memory values at once and writes to disk asynchronously, so a following
    // getter already returns the new folder.
    editor.apply();
  }

  @NonNull
  public synchronized String getCurrentFolder() {
    return sp.getString(PREF_KEY_CURRENT_FOLDER, DEFAULT_FOLDER);
  }

  public synchronized void setCurrentFolder(@NonNull String folder) {
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(PREF_KEY_CURRENT_FOLDER, folder);
    editor.apply();
  }

}
