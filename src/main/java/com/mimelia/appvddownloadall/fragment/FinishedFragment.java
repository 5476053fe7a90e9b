/*
 * Lists the finished downloads, those whose record has status 1, and lets the user search them,
 * play or open one, and delete one, a selection or all of them, with a native ad placed at the
 * top. onCreateView binds the views, takes the injected preferences and database, picks light or
 * dark colors and starts a LoadItemsTask. The task runs queryItems, which fills the shared items
 * list that the adapter draws. Its onPostExecute then sets the toolbar icons and asks the remote
 * config which ad library to load. The visibility of cbSelectAll, imgBack and edtSearchFinish
 * records whether the toolbar is in its normal, select or search mode.
 */
package com.mimelia.appvddownloadall.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimelia.appvddownloadall.R;
import com.mimelia.appvddownloadall.activity.PlayVideoActivity;
import com.mimelia.appvddownloadall.adapter.ItemFinishAdapter;
import com.mimelia.appvddownloadall.app.BrowserApp;
import com.mimelia.appvddownloadall.preference.PreferenceManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorReporter;
import unnamed.DownloadInfo;
import unnamed.DownloadReason;
import unnamed.DownloadPart;
import unnamed.DownloadOptions;
import unnamed.DownloadCallbacks;
import unnamed.AppSettings;
import unnamed.ListCallback;
import unnamed.OnDeleteClickListener;
import unnamed.OnSelectionChangedListener;
import unnamed.OnItemPlayListener;
import unnamed.PrefKeys;
import unnamed.OnSelectAllStateListener;
import unnamed.AdmobNativeItem;
import unnamed.FacebookNativeItem;
import unnamed.DownloadItem;
import unnamed.DownloadDatabase;
import unnamed.StatusBarHelper;
import unnamed.ItemSorter;
import unnamed.AppUtils;

/**
 * Serves as its own listener for the toolbar views, the search field and the adapter's delete,
 * selection and play callbacks; the download callbacks further down have empty bodies.
 */
public class FinishedFragment extends Fragment
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, OnDeleteClickListener, OnSelectionChangedListener, OnItemPlayListener, OnSelectAllStateListener {

    /**
     * Typed as Object because entries are tested with instanceof DownloadItem before each cast. It
     * is handed to the adapter at creation, then rebuilt in place by queryItems and by the search
     * callback, so the adapter keeps the same list object throughout.
     */
    ArrayList<Object> items = new ArrayList<>();
    private View rootView;

    @Inject
    public PreferenceManager preferences;
    @Inject
    public DownloadDatabase downloadDatabase;

    @BindView(R.id.imgBack)
    public ImageView imgBack;
    @BindView(R.id.edtSearchFinish)
    public EditText edtSearchFinish;
    @BindView(R.id.imgCancelFilter)
    ImageView imgCancelFilter;
    @BindView(R.id.cbSelectAll)
    public CheckBox cbSelectAll;
    @BindView(R.id.imgDelete)
    public ImageView imgDelete;
    @BindView(R.id.txtProgress)
    public TextView txtProgress;
    @BindView(R.id.imgSearch)
    public ImageView imgSearch;
    @BindView(R.id.rlFilter)
    public RelativeLayout rlFilter;
    @BindView(R.id.rlToolbarFinish)
    RelativeLayout rlToolbarFinish;
    @BindView(R.id.rlFinish)
    RelativeLayout rlFinish;

    @BindView(R.id.recyclerFinish)
    RecyclerView recyclerFinish;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;


    public ItemFinishAdapter adapter;
    public LoadItemsTask loadTask;
    /**
     * Read from the fragment arguments; it forces the dark colors even when the theme preference
     * is light.
     */
    private boolean incognito;
    private boolean darkMode;
    /**
     * Kept as a field so the load listener can wrap the same ad object once it arrives.
     */
    private NativeAd fbNativeAd;

    /**
     * The flag is read back in onCreateView under the same "isIncognito" key, so the two key
     * strings must stay equal.
     */
    public static FinishedFragment newInstance(boolean isIncognito) {
        FinishedFragment fragment = new FinishedFragment();
        Bundle args = new Bundle();
        args.putBoolean("isIncognito", isIncognito);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife must bind before any view field is used, and injection must come before
        // preferences is read a few lines later.
        rootView = inflater.inflate(R.layout.layout_finishedfragment, container, false);
        ButterKnife.bind(this, rootView);
        BrowserApp.getAppComponent().inject(this);
        StatusBarHelper.applyStatusBar(getActivity(), this);
        // getArguments is only filled when the fragment was built through newInstance.
        incognito = getArguments().getBoolean("isIncognito");
        // Incognito tabs always use the dark colors
        darkMode = preferences.getThemeMode() != 0 || incognito;
        rlFinish.setBackgroundColor(darkMode ? getResources().getColor(R.color.secondary_color_settings_dark) : getResources().getColor(R.color.bg_progress));
        rlToolbarFinish.setBackgroundColor(darkMode ? getResources().getColor(R.color.primary_color_dark) : getResources().getColor(R.color.bg_progress));
        txtProgress.setTextColor(darkMode ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));
        rlFilter.setBackgroundColor(darkMode ? getResources().getColor(R.color.secondary_color) : getResources().getColor(R.color.white));
        edtSearchFinish.setHintTextColor(darkMode ? getResources().getColor(R.color.gray_list_bg) : getResources().getColor(R.color.secondary_color));
        imgSearch.setColorFilter(darkMode ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black));
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager layoutManagerDownloaded = new GridLayoutManager(getContext(), 1);
        recyclerFinish.setLayoutManager(layoutManagerDownloaded);
        // The adapter gets the fragment itself as well as the three listeners set below, and uses
        // darkMode to color its rows.
        adapter = new ItemFinishAdapter(items, preferences, downloadDatabase, getActivity(), this, darkMode);
        adapter.setDeleteListener(this);
        adapter.setItemClickListener(this);
        adapter.setSelectionListener(this);

        // Fixed size and a 20-view cache reduce layout and rebinding work while scrolling.
        recyclerFinish.setHasFixedSize(true);
        recyclerFinish.setItemViewCacheSize(20);
        recyclerFinish.setDrawingCacheEnabled(true);
        recyclerFinish.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerFinish.setAdapter(adapter);


        // The spinner stays visible until the ad step hides it, either in onLoadResult when no ad
        // library is enabled or in an ad load or failure callback.
        pbLoading.setVisibility(View.VISIBLE);
        // The first load starts before the click listeners are attached, so the icons set in
        // onLoadResult may already show before they respond.
        loadItems();

        imgBack.setOnClickListener(this);
        cbSelectAll.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        edtSearchFinish.setOnEditorActionListener(this);
        edtSearchFinish.addTextChangedListener(this);
        imgCancelFilter.setOnClickListener(this);


        return rootView;
    }

    /**
     * Each call builds a new task and overwrites loadTask. It runs at creation, after a selection
     * change and when the search text is cleared.
     */
    private void loadItems() {
        loadTask = new LoadItemsTask(getActivity());
        // The thread pool executor lets several loads run in parallel instead of waiting in the
        // serial default executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The box is checked only when AppUtils.isAllSelected reports every entry selected, and
     * cleared otherwise.
     */
    @Override
    public void updateSelectAllState() {
        if (AppUtils.isAllSelected(items)) {
            cbSelectAll.setChecked(true);
        } else {
            cbSelectAll.setChecked(false);
        }

    }


    /**
     * The delete icon works in two steps, using the checkbox visibility as the mode flag. From
     * normal mode it enters select mode. In select mode it asks to delete all when the box is
     * checked, asks to delete the selected entries when any are selected, and otherwise leaves
     * select mode.
     */
    @OnClick(R.id.imgDelete)
    public void selectDeleteClick() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_scale);
        imgDelete.startAnimation(animation);
        if (cbSelectAll.getVisibility() == View.VISIBLE) {
            if (cbSelectAll.isChecked()) {
                confirmDeleteSelected(true);
            } else {
                // The scan stops at the first selected DownloadItem, so the dialog opens once no
                // matter how many entries are checked.
                boolean isHasSelectItem = false;
                for (int i = 0; i < items.size(); i++) {
                    if ((items.get(i) instanceof DownloadItem) && ((DownloadItem) items.get(i)).isSelected()) {
                        isHasSelectItem = true;
                        confirmDeleteSelected(false);
                        break;
                    }
                }
                // With nothing selected, select mode is left and the search icon returns.
                // notifyDataSetChanged lets the rows redraw without their checkboxes.
                if (!isHasSelectItem) {
                    imgSearch.setVisibility(View.VISIBLE);
                    cbSelectAll.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    edtSearchFinish.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }

        } else if (cbSelectAll.getVisibility() == View.GONE) {
            // This icon marks the confirm step; the delete dialog sets it back to
            // ic_uncheck_delete.
            imgDelete.setImageResource(R.drawable.ic_check_delete);
            imgSearch.setVisibility(View.GONE);
            cbSelectAll.setVisibility(View.VISIBLE);
            imgBack.setVisibility(View.VISIBLE);
            edtSearchFinish.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                // A visible back icon means select or search mode is active, and the tap leaves
                // that mode; otherwise the tap is passed to the activity as a normal back press.
                if (imgBack.getVisibility() == View.VISIBLE) {
                    // The text is cleared while the field is still visible, so afterTextChanged
                    // sees it VISIBLE and reloads the full list before the field is hidden.
                    edtSearchFinish.setText("");
                    cbSelectAll.setChecked(false);
                    cbSelectAll.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    edtSearchFinish.setVisibility(View.GONE);
                    txtProgress.setVisibility(View.VISIBLE);
                    rlFilter.setVisibility(View.GONE);
                    // With an empty list both icons stay hidden, since there is nothing to search
                    // or delete.
                    if (items.size() == 0) {
                        imgDelete.setVisibility(View.GONE);
                        imgSearch.setVisibility(View.GONE);
                    } else {
                        imgSearch.setVisibility(View.VISIBLE);
                        imgDelete.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.cbSelectAll:
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state. That state is copied onto each DownloadItem, and ad entries are skipped.
                if (cbSelectAll.isChecked()) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof DownloadItem) {
                            ((DownloadItem) items.get(i)).setSelected(true);
                        }
                    }
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof DownloadItem) {
                            ((DownloadItem) items.get(i)).setSelected(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.imgCancelFilter:
                // Clearing the field makes afterTextChanged reload the full list and hide this
                // cancel icon.
                edtSearchFinish.setText("");
                break;
            case R.id.imgSearch:
                // Search mode shows the filter bar and the back icon, and hides the delete icon,
                // the progress text and the search icon itself.
                rlFilter.setVisibility(View.VISIBLE);
                edtSearchFinish.requestFocus();
                imgBack.setVisibility(View.VISIBLE);
                edtSearchFinish.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.GONE);
                txtProgress.setVisibility(View.GONE);
                imgSearch.setVisibility(View.GONE);
                break;
        }

    }


    @Override
    public void onSelectionChanged(DownloadItem item) {
        // A change triggers a full reload only while the fragment is attached and visible, so
        // callbacks arriving after the view is gone do nothing.
        if (isAdded() && isVisible()) {
          loadItems();
        }

    }

    @Override
    public void onSelectionCleared(DownloadItem item) {
        if (isAdded() && isVisible()) {
           loadItems();
        }

    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // On the keyboard's search key the keyboard is hidden; returning false in both cases
        // leaves the default editor handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtSearchFinish.getWindowToken(), 0);
            return false;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only text typed while the field is visible is acted on. A setText made after the field
        // is hidden starts no reload or search.
        if (edtSearchFinish.getVisibility() == View.VISIBLE) {
            // Text that trims to empty counts as no filter and reloads every finished item. The
            // list is notified here, before the new load refills it.
            if (TextUtils.isEmpty(editable.toString().trim())) {
                imgCancelFilter.setVisibility(View.GONE);
                loadItems();
                adapter.notifyDataSetChanged();
            } else {
                imgCancelFilter.setVisibility(View.VISIBLE);
                // The same trimmed text is used for the check and the query, so typing "  cat "
                // searches for "cat".
                downloadDatabase.searchByName(editable.toString().trim())
                        .subscribe(new ListCallback<List<DownloadItem>>() {
                            @Override
                            public void onSuccess(List<DownloadItem> downloadItems) {
                                super.onSuccess(downloadItems);
                                // Matches are sorted first, and the status 1 filter below keeps
                                // their order.
                                ItemSorter.sort(downloadItems);
                                // The list is cleared and refilled in place, so any ad entry at
                                // the top goes, along with earlier rows and matches that are not
                                // finished.
                                items.clear();
                                for (int i = 0; i < downloadItems.size(); i++) {
                                    // status 1: download finished
                                    if (downloadItems.get(i).getStatus() == 1) {
                                        items.add(downloadItems.get(i));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
            }

        }
    }

    /**
     * Reads every record, sorts it, and keeps only finished ones whose file still exists. A kept
     * record with an empty size string gets its size computed from the file and written back, so
     * later loads skip that step. A finished record whose file is missing is deleted from the
     * database.
     */
    private void queryItems() {
        downloadDatabase.getAllItems()
                .subscribe(new ListCallback<List<DownloadItem>>() {
                    @Override
                    public void onSuccess(List<DownloadItem> result) {
                        super.onSuccess(result);
                        ItemSorter.sort(result);
                        // The entries are gathered here, on the load task's thread, and swapped
                        // into items on the main thread, where the adapter reads them.
                        final ArrayList<Object> loaded = new ArrayList<>();
                        if (result.size() > 0) {
                            for (int i = 0; i < result.size(); i++) {
                                if (result.get(i).getStatus() == 1) {
                                    if (AppUtils.fileExists(result.get(i).getPath())) {
                                        if (result.get(i).getSize().equals("")) {
                                            result.get(i).setSize(formatSize(result.get(i).getPath()));
                                            downloadDatabase.updateItem(result.get(i)).subscribe();
                                        }
                                        // In select-all mode each reloaded entry is marked
                                        // selected again, so a reload keeps the whole list
                                        // checked.
                                        if (cbSelectAll.isChecked()) {
                                            result.get(i).setSelected(true);
                                        }
                                        loaded.add(result.get(i));
                                    } else {
                                        // the file is gone from disk, drop its record
                                        downloadDatabase.deleteItem(result.get(i)).subscribe();
                                    }
                                }

                            }
                        }
                        // Posted before the task's result, so onPostExecute sees the new list. The
                        // list is rebuilt from scratch on each load, so a reload never duplicates
                        // entries.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Replacing the contents rather than the list object keeps the
                                // adapter's reference valid.
                                if (items.size() > 0) items.clear();
                                items.addAll(loaded);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    /**
     * Integer division floors each step. For example, 5,500,000 bytes gives 5500000 / 1024 = 5371,
     * then 5371 / 1024 = 5, so "5 MB". Files under 1 MiB show "0 MB".
     */
    private String formatSize(String path) {
        File file = new File(path);
        return file.length() / 1024 / 1024 + " MB";
    }


    /**
     * Download progress and status callbacks have empty bodies, so this list changes only through
     * its own loads, searches and deletes.
     */
    @Override
    public void onItemUpdated(String action, DownloadItem item) {

    }

    @Override
    public void onDownloadAdded(DownloadInfo info) {

    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onResponse(DownloadInfo info, int retry, int statusCode, Map<String, List<String>> responseHeaders) {

    }

    @Override
    public void onProgress(DownloadInfo info, int retry, long downloaded, DownloadReason reason) {

    }

    @Override
    public void onPartUpdated(DownloadInfo info, int index, DownloadPart fileInfo, DownloadReason reason) {

    }

    @Override
    public void onPartStarted(DownloadInfo info, int index, Map<String, List<String>> responseHeaders) {

    }

    @Override
    public void onDownloadProgress(DownloadInfo info, long downloaded, DownloadReason reason) {

    }

    @Override
    public void onInfoReady(DownloadInfo info, DownloadOptions options, boolean resumed, DownloadCallbacks.Model model) {

    }

    @Override
    public void onDeleteClick(DownloadItem item) {
        // A delete from a row always asks for confirmation first.
        confirmDeleteItem(item);
    }

    private void confirmDeleteItem(final DownloadItem item) {
        // indexOf matches by equals. An item no longer in the list, for example after a reload,
        // opens no dialog.
        final int index = items.indexOf(item);
        if (index == -1)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_deletefile));
        // The "#repl#" placeholder in the message is replaced by the file's name and extension,
        // for example "clip.mp4".
        builder.setMessage(getString(R.string.message_deletefile).replace("#repl#", ((DownloadItem) items.get(index)).getName() + "." + ((DownloadItem) items.get(index)).getExtension()));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("fileName", item.getName() + "." + item.getExtension());
                    AppUtils.logEvent("DELETE_LOCAL", obj);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
                // The record is dropped before the file, and the list entry last. The item itself
                // is used, as an ad or a reload may have moved it since the dialog opened.
                downloadDatabase.deleteItem(item).subscribe();
                // The file is deleted only if it exists, and the result of delete is not checked.
                File file = new File(item.getPath());
                if (file.exists()) {
                    file.delete();
                }
                // remove(Object) drops the first entry equal to the item.
                items.remove(item);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * isDeleteAll is true when the select-all box was checked, and then every finished record is
     * removed. Otherwise only the checked entries go. The listed files are deleted with them.
     */
    private void confirmDeleteSelected(final boolean isDeleteAll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_deletefile));
        builder.setMessage(getString(R.string.message_deletemultifile));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (isDeleteAll) {
                    // In the delete-all branch each listed DownloadItem's file is deleted and
                    // logged. The records are then dropped in one deleteAll call rather than one
                    // by one.
                    for (int i = 0; i < items.size(); i++) {
                        try {
                            if (items.get(i) instanceof DownloadItem) {
                                new File(((DownloadItem) items.get(i)).getPath()).delete();
                                JSONObject obj = new JSONObject();
                                obj.put("fileName", ((DownloadItem) items.get(i)).getName() + "." + ((DownloadItem) items.get(i)).getExtension());
                                AppUtils.logEvent("DELETE_LOCAL", obj);
                            }
                        } catch (JSONException e) {
                            ErrorReporter.report(e);
                        }

                    }
                    downloadDatabase.deleteAll().subscribe();
                    // After a delete-all the list is empty, so the search and delete icons are
                    // hidden like on an empty load.
                    items.clear();
                    imgDelete.setVisibility(View.GONE);
                    imgSearch.setVisibility(View.GONE);
                } else {
                    // Removing during a forward scan shifts later entries down, so i is stepped
                    // back to look at slot i again. For example, with [A selected, B selected, C],
                    // i=0 removes A, B moves to slot 0, i becomes -1 and then 0, and B is checked
                    // next.
                    for (int i = 0; i < items.size(); i++) {
                        if ((items.get(i) instanceof DownloadItem) && ((DownloadItem) items.get(i)).isSelected()) {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("fileName", ((DownloadItem) items.get(i)).getName() + "." + ((DownloadItem) items.get(i)).getExtension());
                                AppUtils.logEvent("DELETE_LOCAL", obj);
                            } catch (JSONException e) {
                                ErrorReporter.report(e);
                            }
                            // The record and file are removed while items.get(i) still points at
                            // the entry; the list removal comes last because it shifts the
                            // indexes.
                            downloadDatabase.deleteItem((DownloadItem) items.get(i)).subscribe();
                            new File(((DownloadItem) items.get(i)).getPath()).delete();
                            items.remove(items.get(i));
                            i--;
                        }
                    }
                    imgSearch.setVisibility(View.VISIBLE);
                }
                // Both branches leave select mode: the icon goes back to its unchecked form and
                // the select controls are hidden.
                imgDelete.setImageResource(R.drawable.ic_uncheck_delete);
                cbSelectAll.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
                edtSearchFinish.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * position indexes items directly, so it must point at a DownloadItem; an ad entry there would
     * make the cast throw ClassCastException.
     */
    @Override
    public void onItemPlay(final int position) {
        // types 0 and 3 play in the app's player, the rest open externally
        switch (((DownloadItem) items.get(position)).getFileType()) {
            case 0:
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("fileName", ((DownloadItem) items.get(position)).getName() + "." + ((DownloadItem) items.get(position)).getExtension());
                    AppUtils.logEvent("PLAY_LOCAL", obj);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
                // The player is started from the activity with request code 1, so its result goes
                // to the activity's onActivityResult, not to this fragment.
                Intent intentPlay = new Intent(getActivity(), PlayVideoActivity.class);
                intentPlay.putExtra("videoPath", ((DownloadItem) items.get(position)).getPath());
                getActivity().startActivityForResult(intentPlay, 1);
                break;
            case 1:
                AppUtils.openFile(getActivity(), "file://" + preferences.getDownloadPath() + "/" + ((DownloadItem) items.get(position)).getName() + "." + ((DownloadItem) items.get(position)).getExtension());
                break;
            case 3:
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("fileName", ((DownloadItem) items.get(position)).getName() + "." + ((DownloadItem) items.get(position)).getExtension());
                    AppUtils.logEvent("PLAY_LOCAL", obj);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
                Intent intentPlayMusic = new Intent(getActivity(), PlayVideoActivity.class);
                intentPlayMusic.putExtra("videoPath", ((DownloadItem) items.get(position)).getPath());
                getActivity().startActivityForResult(intentPlayMusic, 1);
                break;
            case 4:
                AppUtils.openFile(getActivity(), "file://" + preferences.getDownloadPath() + "/" + ((DownloadItem) items.get(position)).getName() + "." + ((DownloadItem) items.get(position)).getExtension());
                break;
            case 5:
                AppUtils.openFile(getActivity(), "file://" + preferences.getDownloadPath() + "/" + ((DownloadItem) items.get(position)).getName() + "." + ((DownloadItem) items.get(position)).getExtension());
                break;
            case 6:
                AppUtils.openFile(getActivity(), "file://" + preferences.getDownloadPath() + "/" + ((DownloadItem) items.get(position)).getName() + "." + ((DownloadItem) items.get(position)).getExtension());
                break;
        }
    }


    /**
     * An inner, non-static class, so it reaches the fragment's items, views and adapter directly.
     */
    public class LoadItemsTask extends AsyncTask<Void, Void, Void> {

        Activity activity;

        public LoadItemsTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The background step only calls queryItems and returns null.
            return loadInBackground();
        }

        protected Void loadInBackground(Void... voids) {
            queryItems();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoadResult(result);
        }

        /**
         * Runs on the main thread after the background step, through onPostExecute.
         */
        protected void onLoadResult(Void result) {
            super.onPostExecute(result);
            // A fragment detached meanwhile (e.g. by rotation) has no resources for the ad request.
            if (!isAdded()) return;
            // The icons come back only outside select and search mode, which is when the back icon
            // is gone.
            if (items.size() == 0) {
                imgDelete.setVisibility(View.GONE);
                imgSearch.setVisibility(View.GONE);
            } else {
                if (imgBack.getVisibility() == View.GONE) {
                    imgSearch.setVisibility(View.VISIBLE);
                    imgDelete.setVisibility(View.VISIBLE);
                }
            }
            adapter.notifyDataSetChanged();

            try {
                // the remote config decides which native ad network is shown
                if (AppSettings.getConfig().getBoolean(PrefKeys.KEY_ADMOB_NATIVE)) {
                    loadAdmobAd();
                } else {
                    if (AppSettings.getConfig().getBoolean(PrefKeys.KEY_FB_NATIVE)) {
                        loadFacebookAd();
                    } else {
                        pbLoading.setVisibility(View.GONE);
                    }
                }

            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    }

    protected void loadAdmobAd() {
        // The ad unit id comes from a string resource; the loaded ad is handed to the listener
        // below.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), getResources().getString(R.string.admod_native_finish_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        Log.e("onUnifiedNativeAdLoaded", "onUnifiedNativeAdLoaded: ");
                        pbLoading.setVisibility(View.GONE);
                        AdmobNativeItem admobNativeItem = new AdmobNativeItem(unifiedNativeAd);
                        // A new ad is put at slot 0 only when that slot is not already an
                        // AdmobNativeItem, so repeated callbacks do not stack two ads at the top.
                        if (adapter.getItems().size() > 0) {
                            if (adapter.getItems().get(0) instanceof AdmobNativeItem) {

                            } else {
                                adapter.getItems().add(0, admobNativeItem);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            adapter.getItems().add(0, admobNativeItem);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("onAdFailedToLoad", "onAdFailedToLoad: " + errorCode);
                        pbLoading.setVisibility(View.GONE);

                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    private void loadFacebookAd() {
        // The ad is requested only while the activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            fbNativeAd = new NativeAd(getActivity(), getResources().getString(R.string.fb_native_finish_id));
            fbNativeAd.loadAd();
            fbNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // As with AdMob, an error only hides the spinner.
                    pbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    pbLoading.setVisibility(View.GONE);
                    // The check on slot 0 keeps a second Facebook ad from being stacked on top.
                    // The wrapper is made from the fbNativeAd field, the same object loadAd was
                    // called on.
                    if (adapter.getItems().size() > 0) {
                        if (adapter.getItems().get(0) instanceof FacebookNativeItem) {

                        } else {
                            FacebookNativeItem facebookNativeItem = new FacebookNativeItem(fbNativeAd);
                            adapter.getItems().add(0, facebookNativeItem);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        FacebookNativeItem facebookNativeItem = new FacebookNativeItem(fbNativeAd);
                        adapter.getItems().add(0, facebookNativeItem);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });
        }
    }
}
