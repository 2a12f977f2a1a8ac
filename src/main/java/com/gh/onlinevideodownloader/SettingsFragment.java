/*
 * Builds the settings screen from an XML preference resource and attaches click handlers to four
 * of its entries: opening the store page, clearing search history, showing download instructions
 * and picking a download folder. The folder flow spans two callbacks. onCreate launches a
 * directory chooser for a result, and onActivityResult stores the chosen path and refreshes that
 * entry's summary. onActivityResult relies on prefs and preferencedownload having been set in
 * onCreate.
 */
package com.gh.onlinevideodownloader;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.widget.Toast;

import com.gh.onlinevideodownloader.model.DatabaseHelper;
import com.gh.onlinevideodownloader.util.PrefsManager;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

/**
 * Shows settings to the user
 */
public class SettingsFragment extends PreferenceFragment {

    private PrefsManager prefs;
    /**
     * Request code that onActivityResult matches to recognise a reply from the directory chooser.
     */
    private static int REQUEST_DIRECTORY = 10;
    private DirectoryChooserFragment mDialog;
    private DatabaseHelper db;
    String start, menu;
    Preference preferencedownload;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key passed to findPreference below must exist in this resource; a missing key
        // yields null and the following setOnPreferenceClickListener call fails.
        addPreferencesFromResource(R.xml.activity_settings);

        // Rate Action
        Preference preferencerate = findPreference("rate");
        preferencerate
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The market scheme needs an installed store app to handle it; when none
                        // can, startActivity throws ActivityNotFoundException and a toast is shown
                        // instead.
                        final Uri uri = Uri.parse("market://details?id="
                                + getActivity().getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(),
                                    "Could not open Play Store",
                                    Toast.LENGTH_SHORT).show();

                        }
                        // Returning true marks the click as handled.
                        return true;
                    }
                });

        //Clear History Action
        Preference preferenceHistory = findPreference("clearHistory");
        preferenceHistory
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
                        db.clearSearchHistory();

                        // The confirmation toast appears only after clearSearchHistory has
                        // returned.
                        Toast.makeText(getActivity(), getResources().getString(
                                R.string.clear_history_text), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });

        this.db = DatabaseHelper.getInstance(getActivity());
        // prefs is set here, before any click can happen, because onActivityResult later writes
        // the chosen folder through it; the folder read here seeds the summary below.
        prefs = PrefsManager.getInstance(getActivity());
        String downloadFolder = prefs.getDownloadFolder();
        /*
        * Download Instruction
        * */
        Preference preferenceInstruction = findPreference("instruction");
        preferenceInstruction.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                // Html.fromHtml turns the markup in the instruction string resource into styled
                // text for the dialog message.
                ab.setMessage(Html.fromHtml(getResources().getString(R.string.instruction_text)));
                // A null listener means the OK button only dismisses the dialog.
                ab.setPositiveButton(getResources().getString(R.string.ok), null);
                ab.setTitle(getResources().getString(R.string.instruction_header));
                ab.show();
                return true;
            }
        });

        /*
        * Download Folder
        * */
        preferencedownload = findPreference("downloadFolder");

        // The summary shows the stored folder so the user sees it without opening the chooser.
        preferencedownload.setSummary(downloadFolder);

        preferencedownload
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
                        // The chooser proposes a new folder name that the user may edit, and it
                        // also permits picking read-only directories.
                        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                .newDirectoryName("NewFolder")
                                .allowReadOnlyDirectory(true)
                                .allowNewDirectoryNameModification(true)
                                .build();

                        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);

                        // REQUEST_DIRECTORY is a constant integer to identify the request
                        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
                        return true;
                    }
                });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies tagged with REQUEST_DIRECTORY that carry the chooser's selected-folder
        // result code change anything; a cancelled chooser leaves both the stored folder and the
        // summary as they were.
        if (requestCode == REQUEST_DIRECTORY) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                String downloadFolder = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
                // The path is saved first and then mirrored into the summary, so the screen
                // matches what is stored.
                prefs.setDownloadFolder(downloadFolder);
                preferencedownload.setSummary(downloadFolder);
            }
        }
    }

}
