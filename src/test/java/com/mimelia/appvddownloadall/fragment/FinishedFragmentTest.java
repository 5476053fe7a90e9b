/*
 * Each test writes records straight into the download table and files into the default download
 * folder, then starts MainActivity through start(), which waits for the fragment's first load. It
 * then drives the screen by clicks and checks the listed entries, the stored rows and the files on
 * disk. The main looper is paused, so idle() runs posted work by advancing its clock. row,
 * openMenu, clickMenu and confirm wrap the repeated UI steps, and tearDown takes the activity down
 * and closes the test's own database handle.
 */
package com.mimelia.appvddownloadall.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.mimelia.appvddownloadall.R;
import com.mimelia.appvddownloadall.StartApp;
import com.mimelia.appvddownloadall.activity.MainActivity;
import com.mimelia.appvddownloadall.activity.PlayVideoActivity;
import com.mimelia.appvddownloadall.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AdmobNativeItem;
import unnamed.AppSettings;
import unnamed.DownloadDatabase;
import unnamed.DownloadItem;
import unnamed.FacebookNativeItem;
import unnamed.PrefKeys;

/**
 * What the finished screen does, each part through MainActivity as the app starts, over records and
 * files that the test makes. With the shipped config an AdMob ad takes row 0, so records start at
 * row 1.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishedFragmentTest {
    /**
     * The application Robolectric makes for this test; helpers built on it reach the same storage
     * as the app.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A second helper on the same "downloads.db" file, so rows inserted here are seen by the
     * fragment's injected database.
     */
    private DownloadDatabase database;
    /**
     * The default download folder, since the test never stores "download_path"; the added files
     * and record paths point here.
     */
    private String dir;
    /**
     * Null when a test never called start, so tearDown only takes down an activity that exists.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FinishedFragment fragment;

    @Before
    public void setUp() {
        database = new DownloadDatabase(app);
        dir = new PreferenceManager(app).getDownloadPath();
        // FileProvider keeps its roots in a static cache, and each test has a folder of its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Stopping makes MainActivity leave the default EventBus before the next test builds
            // another one.
            controller.pause().stop().destroy();
        }
        database.close();
    }

    @Test
    public void openListsFinishedRecordsWhoseFilesExistNewestFirst() throws IOException {
        // The file is 2 * 1048576 + 5 = 2097157 bytes with a blank stored size; the asserts below
        // expect "2 MB" both on screen and in the table, worked out from the file length.
        add("older", "mp4", 0, 1, 2 * 1024 * 1024 + 5, "");
        // A negative length writes no file: a finished record whose file is missing, expected to
        // be neither listed nor kept in the table.
        add("gone", "mp4", 0, 1, -1, "3 MB");
        // Status 0, not finished: expected to stay out of the list but remain stored.
        add("running", "zip", 4, 0, 10, "");
        add("newer", "zip", 4, 1, 10, "1 MB");
        start();

        // Only finished records with files are listed, highest id first: "newer" (id 4) before
        // "older" (id 1).
        assertEquals(Arrays.asList("newer", "older"), listedNames());
        // Row 0 holds the ad, so the first record is row 1; its name view shows name, a dot and
        // the extension.
        assertEquals("newer.zip", ((TextView) row(1).findViewById(R.id.txtVideoName)).getText().toString());
        assertEquals("2 MB", ((TextView) row(2).findViewById(R.id.txtSizeVideo)).getText().toString());
        Map<String, String> stored = storedSizes();
        assertEquals("2 MB", stored.get("older"));
        assertFalse(stored.containsKey("gone"));
        assertTrue(stored.containsKey("running"));
        assertEquals(View.VISIBLE, fragment.imgSearch.getVisibility());
        assertEquals(View.VISIBLE, fragment.imgDelete.getVisibility());
    }

    @Test
    public void reloadSwapsTheListOnTheMainThreadAndSkipsADetachedScreen() throws Exception {
        add("first", "zip", 4, 1, 10, "1 MB");
        start();
        add("later", "zip", 4, 1, 10, "1 MB");

        // Starts a reload. get() waits only for the background part, and the list stays unchanged
        // until the main looper runs the result, so the list is swapped on the main thread.
        fragment.onSelectionChanged(null);
        fragment.loadTask.get();
        assertEquals(Arrays.asList("first"), listedNames());
        StartApp.waitForLoad(activity);
        // After the looper runs, the later record, which has the higher id, comes first.
        assertEquals(Arrays.asList("later", "first"), listedNames());

        fragment.onSelectionChanged(null);
        fragment.loadTask.get();
        // The fragment is removed after the background work is done but before its result runs;
        // idle then delivers that result to the detached fragment.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        idle();
        // the list came in, and no ad was asked for
        assertEquals(2, fragment.items.size());
    }

    @Test
    public void emptyListHidesSearchAndDeleteAndThemeModePicksDarkColours() {
        // commit writes synchronously, so the fragment sees theme_mode 1 when it starts; any
        // non-zero value means dark.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("theme_mode", 1).commit();
        start();

        // With no records, both the search and delete icons are hidden.
        assertEquals(View.GONE, fragment.imgSearch.getVisibility());
        assertEquals(View.GONE, fragment.imgDelete.getVisibility());
        assertEquals(app.getResources().getColor(R.color.secondary_color_settings_dark),
                ((ColorDrawable) fragment.rlFinish.getBackground()).getColor());
    }

    @Test
    public void searchFiltersFinishedByNameAndClearingBringsAllBack() throws IOException {
        // "cat draft" below has status 0, so the search must never list it even though its name
        // matches.
        add("cat video", "zip", 4, 1, 10, "1 MB");
        add("dog clip", "zip", 4, 1, 10, "1 MB");
        add("cat draft", "zip", 4, 0, 10, "");
        start();

        fragment.imgSearch.performClick();
        assertEquals(View.VISIBLE, fragment.rlFilter.getVisibility());
        // Filtering takes effect at once, with no load to wait for, and only the finished "cat"
        // record shows.
        fragment.edtSearchFinish.setText("cat");
        assertEquals(Arrays.asList("cat video"), listedNames());
        // Clearing goes back through the load task, hence the wait before reading the list.
        fragment.imgCancelFilter.performClick();
        StartApp.waitForLoad(activity);
        assertEquals(Arrays.asList("dog clip", "cat video"), listedNames());

        // Surrounding spaces are expected to be ignored: matching on "% dog %" would not find "dog
        // clip".
        fragment.edtSearchFinish.setText(" dog ");
        assertEquals(Arrays.asList("dog clip"), listedNames());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shown first, so the check below proves that the search action hides the keyboard.
        imm.showSoftInput(fragment.edtSearchFinish, 0);
        fragment.edtSearchFinish.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // Back closes the filter bar and reloads the full list.
        fragment.imgBack.performClick();
        StartApp.waitForLoad(activity);
        assertEquals(Arrays.asList("dog clip", "cat video"), listedNames());
        assertEquals(View.GONE, fragment.rlFilter.getVisibility());
    }

    @Test
    public void selectionModeDeletesCheckedRecordsOrAllWithSelectAll() throws IOException {
        add("a", "zip", 4, 1, 10, "1 MB");
        add("b", "zip", 4, 1, 10, "1 MB");
        add("c", "zip", 4, 1, 10, "1 MB");
        start();

        // The first click enters selection mode. idle also lets the debouncing click listener
        // re-enable, so the next delete click is not dropped.
        fragment.imgDelete.performClick();
        idle();
        assertEquals(View.VISIBLE, fragment.cbSelectAll.getVisibility());
        // Rows 1 to 3 are c, b and a, since row 0 is the ad and records run newest first.
        for (int i = 1; i <= 3; i++) {
            row(i).findViewById(R.id.imgSelect).performClick();
        }
        // All three checked turns select-all on, by the same rule as AppUtils.isAllSelected.
        assertTrue(fragment.cbSelectAll.isChecked());
        // Unchecks "c", leaving a and b to be deleted.
        row(1).findViewById(R.id.imgSelect).performClick();
        assertFalse(fragment.cbSelectAll.isChecked());
        // With a selection, delete asks for confirmation; after it, the records, their files and
        // selection mode are all gone.
        fragment.imgDelete.performClick();
        idle();
        confirm();
        assertEquals(Arrays.asList("c"), listedNames());
        assertEquals(Arrays.asList("c"), new ArrayList<>(storedSizes().keySet()));
        assertFalse(new File(dir, "a.zip").exists());
        assertTrue(new File(dir, "c.zip").exists());
        assertEquals(View.GONE, fragment.cbSelectAll.getVisibility());

        // with nothing checked, delete only leaves selection mode
        fragment.imgDelete.performClick();
        // Each delete click needs an idle in between, or the debounce swallows the second.
        idle();
        fragment.imgDelete.performClick();
        idle();
        assertEquals(View.GONE, fragment.cbSelectAll.getVisibility());
        assertEquals(Arrays.asList("c"), listedNames());

        // a download not yet finished is not listed, and select-all leaves it
        add("running", "zip", 4, 0, 10, "");
        fragment.imgDelete.performClick();
        idle();
        // Select-all marks every listed record; entry 1 is "c", behind the ad.
        fragment.cbSelectAll.performClick();
        assertTrue(((DownloadItem) fragment.items.get(1)).isSelected());
        fragment.imgDelete.performClick();
        idle();
        confirm();
        // Nothing is left in the list, ad included, while the unfinished record stays stored.
        assertTrue(fragment.items.isEmpty());
        assertEquals(Arrays.asList("running"), new ArrayList<>(storedSizes().keySet()));
        assertFalse(new File(dir, "c.zip").exists());
    }

    @Test
    public void tappingRowsPlaysVideoAndOpensImageInAnotherApp() throws IOException {
        // "photo" gets the higher id, so it is row 1 and "clip" row 2.
        add("clip", "mp4", 0, 1, 10, "1 MB");
        add("photo", "png", 1, 1, 10, "1 MB");
        start();

        // Tapping a video row starts PlayVideoActivity with the file's path as "videoPath".
        row(2).findViewById(R.id.rlFinish).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(dir + "/clip.mp4", play.getStringExtra("videoPath"));
        // The player is built from that same intent, to check it loads and starts exactly that
        // path.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(dir + "/clip.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // An image opens in another app through a content Uri, with the MIME type taken from its
        // extension.
        row(1).findViewById(R.id.rlFinish).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("image/png", open.getType());
    }

    @Test
    public void rowMenuShowsLocationSharesAndPlaysOnlyMedia() throws IOException {
        add("clip", "mp4", 0, 1, 10, "1 MB");
        add("photo", "png", 1, 1, 10, "1 MB");
        start();

        // Play is hidden in the image row's menu.
        assertFalse(openMenu(1).getMenu().findItem(R.id.menu_play).isVisible());
        clickMenu(2, R.id.menu_location);
        confirm();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("file://" + dir + "/clip.mp4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Share sends a content Uri from the app's FileProvider authority.
        clickMenu(2, R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mimelia.appvddownloadall.fileprovider", stream.getAuthority());

        clickMenu(2, R.id.menu_play);
        assertEquals(dir + "/clip.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("videoPath"));
    }

    @Test
    public void rowMenuRenameRefusesEmptyNameAndFindsFreeName() throws IOException {
        // Two records named "clip" differing only in extension; renaming the mp4 one must leave
        // the zip one alone, since renameItem matches on name and extension.
        add("clip", "mp4", 0, 1, 10, "1 MB");
        add("clip", "zip", 4, 1, 10, "1 MB");
        // An existing newclip.mp4 forces the search for a free name.
        new File(dir, "newclip.mp4").createNewFile();
        start();

        // Row 2 is the mp4 record, which has the lower id.
        clickMenu(2, R.id.menu_rename);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.edtFileName);
        // An empty name is refused: the dialog stays open and a toast explains why.
        name.setText("");
        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.empty_filename), ShadowToast.getTextOfLatestToast());
        // "new clip" is expected to become "newclip"; that file exists, so newclip(2).mp4 is used
        // instead.
        name.setText("new clip");
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        // The rename takes effect only after a further confirmation.
        confirm();

        assertTrue(new File(dir, "newclip(2).mp4").exists());
        assertFalse(new File(dir, "clip.mp4").exists());
        assertEquals(new HashSet<>(Arrays.asList("clip", "newclip(2)")), storedSizes().keySet());
        // get(0) is the mp4 record, the first row inserted.
        assertEquals(dir + "/newclip(2).mp4", database.getAllItems().blockingGet().get(0).getPath());

        // a file gone from the folder is not renamed, and its record keeps the name
        new File(dir, "newclip(2).mp4").delete();
        // The file was deleted above, so this rename must fail and leave the stored name as it
        // was.
        clickMenu(2, R.id.menu_rename);
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtFileName)).setText("other");
        dialog.findViewById(R.id.btnOK).performClick();
        confirm();
        assertEquals("newclip(2)", database.getAllItems().blockingGet().get(0).getName());
    }

    @Test
    public void rowMenuGoesToWebsiteAndDeletesRowRecordAndFile() throws Exception {
        // The config object is static but loaded in the application's onCreate before each test,
        // so these puts last only for this test. With both ad keys off, row 0 is "photo" and row 1
        // is "clip".
        AppSettings.getConfig().put(PrefKeys.KEY_ADMOB_NATIVE, false).put(PrefKeys.KEY_FB_NATIVE, false);
        add("clip", "mp4", 0, 1, 10, "1 MB");
        add("photo", "png", 1, 1, 10, "1 MB");
        start();

        // Go-to-website opens the record's stored url through ACTION_VIEW.
        clickMenu(1, R.id.menu_gotowebsite);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/clip", page.getDataString());

        // Delete on "photo" opens a confirmation dialog.
        clickMenu(0, R.id.menu_delete);
        // an ad that comes in while the dialog is open moves the row down
        fragment.loadAdmobAd();
        // The ad arrives before confirming; the delete must still remove "photo", the entry the
        // menu was opened for.
        idle();
        confirm();
        assertEquals(Arrays.asList("clip"), listedNames());
        assertEquals(Arrays.asList("clip"), new ArrayList<>(storedSizes().keySet()));
        assertFalse(new File(dir, "photo.png").exists());
    }

    @Test
    public void admobAdComesFirstOnceAndShowsItsHeadline() throws IOException {
        add("clip", "zip", 4, 1, 10, "1 MB");
        start();

        // With the shipped config, the AdMob ad is entry 0.
        assertTrue(fragment.items.get(0) instanceof AdmobNativeItem);
        assertEquals("Test ad", ((TextView) row(0).findViewById(R.id.txtAdHeadline)).getText().toString());
        // Asking again does not add a second ad: two entries, the ad and the one record.
        fragment.loadAdmobAd();
        idle();
        assertEquals(2, fragment.items.size());
    }

    @Test
    public void facebookAdComesFirstWhenAdmobIsOff() throws Exception {
        // Only AdMob is turned off, so the Facebook ad takes row 0.
        AppSettings.getConfig().put(PrefKeys.KEY_ADMOB_NATIVE, false);
        add("clip", "zip", 4, 1, 10, "1 MB");
        start();

        assertTrue(fragment.items.get(0) instanceof FacebookNativeItem);
        assertEquals("A test ad for fb-native-finish", ((TextView) row(0).findViewById(R.id.txtAdBody)).getText().toString());
    }

    /**
     * Adds a record whose file, of the given length (none when negative), is in the download folder.
     */
    private void add(String name, String extension, int fileType, int status, int length, String size) throws IOException {
        // The record's path is this file's path, whether or not the file gets written.
        File file = new File(dir, name + "." + extension);
        if (length >= 0) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Zero-filled bytes; only the length matters to the size checks.
                out.write(new byte[length]);
            }
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("extension", extension);
        values.put("path", file.getPath());
        values.put("size", size);
        values.put("url", "https://example.com/" + name);
        values.put("file_type", fileType);
        values.put("status", status);
        // Inserted directly, bypassing the app; ids rise with each add, so later records list
        // first.
        database.getWritableDatabase().insert("downloads", null, values);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Holds until the first load has finished and its spinner is hidden.
        fragment = StartApp.waitForLoad(activity);
    }

    private void idle() {
        // 500 ms of looper time runs posted clicks, debounce re-enables and dialog callbacks; it
        // does not wait for background threads.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private List<String> listedNames() {
        List<String> names = new ArrayList<>();
        // Ad entries are skipped, so the names show records only.
        for (Object item : fragment.items) {
            if (item instanceof DownloadItem) {
                names.add(((DownloadItem) item).getName());
            }
        }
        return names;
    }

    /**
     * Each record's name with its stored size.
     */
    private Map<String, String> storedSizes() {
        Map<String, String> sizes = new HashMap<>();
        // Keyed by name, so records sharing a name collapse into one entry holding the last one
        // read.
        for (DownloadItem item : database.getAllItems().blockingGet()) {
            sizes.put(item.getName(), item.getSize());
        }
        return sizes;
    }

    private View row(int position) {
        // idle first, so the RecyclerView has laid out rows after the latest change; a row with no
        // view holder makes this throw NullPointerException.
        idle();
        return fragment.recyclerFinish.findViewHolderForAdapterPosition(position).itemView;
    }

    private PopupMenu openMenu(int position) {
        row(position).findViewById(R.id.imgMore).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void clickMenu(int position, int itemId) {
        PopupMenu menu = openMenu(position);
        // Calls the popup's listener directly, as picking that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    /**
     * Presses the positive button of the latest dialog; the dialog hands the click on through the
     * main looper.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handling that the dialog posted to the main looper.
        idle();
    }
}
