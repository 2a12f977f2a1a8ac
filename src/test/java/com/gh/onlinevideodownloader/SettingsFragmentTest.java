/*
 * Tests the Settings entries through a started MainActivity under Robolectric. Each test resets
 * the singletons, starts the activity and shows Settings, then clicks a preference by key. The
 * effects are checked in toasts, dialogs, started activities, stored preferences, the browser's
 * search suggestions and user agent, and a newly started activity's drawer.
 */
package com.gh.onlinevideodownloader;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import com.gh.onlinevideodownloader.util.PrefsManager;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private MainActivity activity;
    private PreferenceFragment settings;

    /** The singletons outlive a test's application: each test starts them anew. */
    @Before
    public void start() throws Exception {
        // Runs before setupActivity, so the singletons are created anew with this test's context.
        Drawer.forgetSingletons();
        activity = Robolectric.setupActivity(MainActivity.class);
        settings = (PreferenceFragment) Drawer.choose(activity, "Settings");
    }

    private void click(String key) {
        // performClick with the screen as parent runs the preference's click handling as a tap
        // would.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
    }

    /** Types text in the browser's search field; submit presses its search key. */
    private AutoCompleteTextView type(String text, boolean submit) {
        // Switches to the browser first so the search field exists; each call replaces the shown
        // fragment, so a settings reference stops being the shown one.
        Drawer.choose(activity, "Web Browser");
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.search_src_text);
        field.setText(text);
        if (submit) {
            // Sends the search action, as the keyboard's search key does, which submits the text.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        return field;
    }

    @Test
    public void rateWithoutStoreShowsToast() {
        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // rate takes its failure path.
        shadowOf(activity.getApplication()).checkActivities(true);
        click("rate");
        assertEquals("Could not open Play Store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearHistoryLeavesNoSuggestions() {
        // Submitting clears the field and stores "cats" in the history, so the prefix "ca" then
        // yields exactly one suggestion.
        assertEquals(0, type("cats", true).getText().length());
        assertEquals(1, type("ca", false).getAdapter().getCount());
        // Settings has to be shown again, because type() replaced it with the browser.
        settings = (PreferenceFragment) Drawer.choose(activity, "Settings");
        click("clearHistory");
        assertEquals(activity.getString(R.string.clear_history_text), ShadowToast.getTextOfLatestToast());
        // After clearing, the same prefix yields no suggestion.
        assertEquals(0, type("ca", false).getAdapter().getCount());
    }

    @Test
    public void instructionShowsDialog() {
        click("instruction");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.instruction_header), shadowOf(dialog).getTitle().toString());
        String text = shadowOf(dialog).getMessage().toString();
        // A message without "<" shows that markup in the instruction text was rendered rather than
        // shown raw.
        assertTrue(text, text.contains("tap it") && !text.contains("<"));
        assertEquals(activity.getString(R.string.ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void chosenDownloadFolderIsStoredAndShown() {
        assertEquals(PrefsManager.getInstance(activity).getDownloadFolder(),
                settings.findPreference("downloadFolder").getSummary());
        click("downloadFolder");
        // The click must start DirectoryChooserActivity; receiveResult then feeds its
        // selected-directory result back to the activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(activity).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, "/sdcard/Movies"));
        // The chosen folder must show as the summary and be stored in the preferences.
        assertEquals("/sdcard/Movies", settings.findPreference("downloadFolder").getSummary());
        assertEquals("/sdcard/Movies", PrefsManager.getInstance(activity).getDownloadFolder());
    }

    @Test
    public void desktopViewGivesBrowserDesktopUserAgent() {
        // Toggles the preference from its default; the effect is checked on a browser shown
        // afterwards.
        click("menuDesktopView");
        Drawer.choose(activity, "Web Browser");
        WebView web = (WebView) activity.findViewById(R.id.webView);
        assertTrue(web.getSettings().getUserAgentString().contains("Windows"));
    }

    @Test
    public void menuOpenOnStartOffLeavesDrawerClosed() {
        // Turns off the default open-on-start; a newly created activity reads the preference in
        // onCreate.
        click("menuOpenOnStart");
        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        // Settles any pending slide before the closed state is checked.
        Drawer.settle(next);
        assertFalse(((DrawerLayout) next.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }
}
