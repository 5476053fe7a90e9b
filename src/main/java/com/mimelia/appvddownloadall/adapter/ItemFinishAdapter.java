/*
 * Shows a list that mixes finished downloads with AdMob and Facebook native ad rows in a
 * RecyclerView, and handles the actions on each downloaded file. getItemViewType maps each list
 * entry to a view type, onCreateViewHolder inflates the matching row, and onBindViewHolder fills
 * download rows and attaches click handlers. A row's overflow menu leads to location, share, play,
 * rename, website and delete. Rename runs a chain: text dialog, unique-name search, confirmation
 * dialog, disk rename and repository update. Selection, delete and play clicks go to listeners set
 * after construction, and selection mode is read from the fragment's select-all checkbox.
 */
package com.mimelia.appvddownloadall.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mimelia.appvddownloadall.R;
import com.mimelia.appvddownloadall.activity.PlayVideoActivity;
import com.mimelia.appvddownloadall.fragment.FinishedFragment;
import com.mimelia.appvddownloadall.preference.PreferenceManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorReporter;
import org.greenrobot.eventbus.EventBus;
import unnamed.AdmobViewHolder;
import unnamed.FacebookViewHolder;
import unnamed.OnDeleteClickListener;
import unnamed.OnSelectionChangedListener;
import unnamed.OnItemPlayListener;
import unnamed.AdmobNativeItem;
import unnamed.WebsiteEvent;
import unnamed.FacebookNativeItem;
import unnamed.DownloadItem;
import unnamed.DownloadDatabase;
import unnamed.AppUtils;

public class ItemFinishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds DownloadItem, AdmobNativeItem and FacebookNativeItem entries side by side;
     * getItemViewType picks the row type from each entry's class.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private Activity activity;
    /**
     * Read during binding: the visibility of its cbSelectAll checkbox decides whether rows show a
     * select toggle or the overflow button.
     */
    private FinishedFragment fragment;
    /**
     * Supplies the download directory, which both the rename and the unique-name search resolve
     * file names against.
     */
    private PreferenceManager preferenceManager;
    private String newFileName = "";
    private DownloadDatabase fileRepository;
    private OnSelectionChangedListener selectionListener;
    private OnDeleteClickListener deleteListener;
    private OnItemPlayListener itemClickListener;
    /**
     * Fixed at construction; applyTheme reads it on every bind.
     */
    private boolean useDarkTheme = false;
    int renameStatus = 1;

    /**
     * The list is kept by reference, so changes the caller makes to it show up here once the
     * adapter is notified.
     */
    public ItemFinishAdapter(ArrayList<Object> items, PreferenceManager preferenceManager, DownloadDatabase fileRepository, Activity activity, FinishedFragment fragment, boolean useDarkTheme) {
        this.items = items;
        this.preferenceManager = preferenceManager;
        this.fileRepository = fileRepository;
        this.activity = activity;
        this.fragment = fragment;
        this.useDarkTheme = useDarkTheme;
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void setDeleteListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public void setItemClickListener(OnItemPlayListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes match getItemViewType: 1000 gives an AdMob row, 1001 a Facebook row, and 1002 or
        // any other code a download row.
        switch (viewType) {
            case 1000:
                View admobView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_native_admob, parent, false);
                return new AdmobViewHolder(admobView);
            case 1001:
                View facebookView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_native_facebook, parent, false);
                return new FacebookViewHolder(facebookView);
            case 1002:
                View finishView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_finished_progress, parent, false);
                return new FinishViewHolder(finishView);
            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_finished_progress, parent, false);
                return new FinishViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty list binds nothing.
        if (items.size() > 0) {
            if (holder instanceof AdmobViewHolder) {
                Object item = items.get(position);
                if (item instanceof AdmobNativeItem) {
                    AdmobNativeItem admobItem = (AdmobNativeItem) item;
                    ((AdmobViewHolder) holder).bind(admobItem.getNativeAd(), activity);

                }
            } else if (holder instanceof FacebookViewHolder) {
                Object object = items.get(position);
                if (object instanceof FacebookNativeItem) {
                    FacebookNativeItem facebookModel = (FacebookNativeItem) object;
                    ((FacebookViewHolder) holder).bind(activity, facebookModel.getNativeAd());

                }
            } else if (holder instanceof FinishViewHolder) {
                final FinishViewHolder viewHolder = (FinishViewHolder) holder;
                // The cast relies on getItemViewType having given this position a download row;
                // that happens for DownloadItem entries and for any entry of an unrecognised
                // class.
                final DownloadItem item = (DownloadItem) items.get(position);
                if (items.size() > 0) {
                    // Colours are set again on every bind because a recycled holder may still
                    // carry colours from an earlier row.
                    applyTheme(viewHolder);
                    // Shows the full file name, for example name "clip" and extension "mp4" gives
                    // "clip.mp4".
                    viewHolder.txtVideoName.setText(item.getName() + "." + item.getExtension());
                    viewHolder.txtSizeVideo.setText(item.getSize());
                    // A visible select-all checkbox means selection mode: the check icon shows the
                    // item's selected flag and replaces the overflow button.
                    if (fragment.cbSelectAll.getVisibility() == View.VISIBLE) {
                        viewHolder.imgSelect.setVisibility(View.VISIBLE);
                        viewHolder.imgMore.setVisibility(View.GONE);
                        viewHolder.imgSelect.setImageResource(item.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
                    } else {
                        viewHolder.imgSelect.setVisibility(View.GONE);
                        viewHolder.imgMore.setVisibility(View.VISIBLE);
                    }

                    // Video (0) passes the stored path straight to Glide, while image (1) and
                    // music (3) load through a file Uri. Zip (4), text (5) and other files (6) get
                    // fixed drawables with no thumbnail. Any other value leaves the thumbnail,
                    // type icon and duration visibility as the holder last showed them.
                    switch (item.getFileType()) {
                        case 0:
                            Glide.with(activity)
                                    .load(item.getPath())
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.ic_default_video)
                                            .centerCrop()).into(viewHolder.imgVideo);
                            viewHolder.imgTypeItem.setImageResource(R.drawable.ic_type_video);
                            viewHolder.txtVideoTime.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            Glide.with(activity)
                                    .load(Uri.fromFile(new File(item.getPath())))
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.ic_default_image)
                                            .centerCrop()).into(viewHolder.imgVideo);
                            viewHolder.imgTypeItem.setImageResource(R.drawable.ic_type_image);
                            viewHolder.txtVideoTime.setVisibility(View.GONE);
                            break;

                        case 3:
                            Glide.with(activity)
                                    .load(Uri.fromFile(new File(item.getPath())))
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.ic_default_music)
                                            .centerCrop()).into(viewHolder.imgVideo);
                            viewHolder.imgTypeItem.setImageResource(R.drawable.ic_type_music);
                            viewHolder.txtVideoTime.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            viewHolder.imgVideo.setImageResource(R.drawable.ic_default_zip);
                            viewHolder.imgTypeItem.setImageResource(R.drawable.ic_type_zip);
                            viewHolder.txtVideoTime.setVisibility(View.GONE);
                            break;
                        case 5:
                            viewHolder.imgVideo.setImageResource(R.drawable.ic_default_txt);
                            viewHolder.imgTypeItem.setImageResource(R.drawable.ic_type_file);
                            viewHolder.txtVideoTime.setVisibility(View.GONE);
                            break;
                        case 6:
                            viewHolder.imgVideo.setImageResource(R.drawable.ic_type_file);
                            viewHolder.imgTypeItem.setImageResource(R.drawable.ic_type_file);
                            viewHolder.txtVideoTime.setVisibility(View.GONE);
                            break;
                    }


                    viewHolder.imgMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The menu is built on each tap, so the play entry's visibility always
                            // follows the item's current file type.
                            final PopupMenu popupMenu = new PopupMenu(activity, viewHolder.imgMore);
                            popupMenu.getMenuInflater().inflate(R.menu.menu_finishdownload, popupMenu.getMenu());
                            // only music (3) and video (0) files can be played
                            if (item.getFileType() == 3 || item.getFileType() == 0) {
                                popupMenu.getMenu().findItem(R.id.menu_play).setVisible(true);
                            } else {
                                popupMenu.getMenu().findItem(R.id.menu_play).setVisible(false);
                            }
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    switch (menuItem.getItemId()) {
                                        case R.id.menu_location:
                                            showLocationDialog(position);
                                            break;
                                        case R.id.menu_share:
                                            Uri uri;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                File newFile = new File(item.getPath());
                                                uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", newFile);
                                            } else {
                                                uri = Uri.parse("file://" + item.getPath());
                                            }
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("*/*");
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            // Lets the receiving app read the content Uri it was
                                            // handed.
                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            activity.startActivity(shareIntent);
                                            break;

                                        case R.id.menu_play:
                                            // A failure to build the analytics payload is only
                                            // reported and does not stop playback.
                                            try {
                                                JSONObject properties = new JSONObject();
                                                properties.put("fileName", item.getName() + "." + item.getExtension());
                                                AppUtils.logEvent("PLAY_LOCAL", properties);

                                            } catch (JSONException e) {
                                                ErrorReporter.report(e);
                                            }

                                            Intent playIntent = new Intent(activity, PlayVideoActivity.class);
                                            playIntent.putExtra("videoPath", item.getPath());
                                            // Started through the activity with request code 1, so
                                            // the result reaches the activity's onActivityResult
                                            // and not the fragment's.
                                            activity.startActivityForResult(playIntent, 1);
                                            break;
                                        case R.id.menu_rename:
                                            showRenameDialog(item);
                                            break;
                                        case R.id.menu_gotowebsite:
                                            // Only posts the event on the default EventBus; a
                                            // subscriber elsewhere opens the page. The item's
                                            // source URL travels with it.
                                            EventBus.getDefault().post(new WebsiteEvent(item.getUrl(), 1));
                                            break;
                                        case R.id.menu_delete:
                                            // The adapter does not remove the row itself; the
                                            // listener is expected to delete the item and update
                                            // the list.
                                            deleteListener.onDeleteClick((DownloadItem) items.get(position));
                                            break;
                                    }
                                    return true;

                                }
                            });
                            popupMenu.show();
                        }
                    });

                    viewHolder.imgSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Changes the model and the icon in place without notifying the
                            // adapter, then lets the listener recompute the select-all checkbox
                            // state.
                            item.setSelected(!item.isSelected());
                            viewHolder.imgSelect.setImageResource(item.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
                            selectionListener.updateSelectAllState();
                        }
                    });
                    viewHolder.rlFinish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The whole row forwards its position to the play listener, while the
                            // overflow menu offers play only for video and music.
                            itemClickListener.onItemPlay(position);
                        }
                    });

                }
            }


        }
    }


    private void applyTheme(FinishViewHolder holder) {
        // Dark theme uses a dark background with white icons and text. Light theme uses a white
        // background, the secondary settings colour for the icons and size text, and black for the
        // name.
        holder.rlItemFinish.setBackgroundColor(useDarkTheme ? activity.getResources().getColor(R.color.primary_color_dark) : activity.getResources().getColor(R.color.white));
        holder.imgTypeItem.setColorFilter(useDarkTheme ? activity.getResources().getColor(R.color.white) : activity.getResources().getColor(R.color.secondary_color_settings));
        holder.txtSizeVideo.setTextColor(useDarkTheme ? activity.getResources().getColor(R.color.white) : activity.getResources().getColor(R.color.secondary_color_settings));
        holder.imgMore.setColorFilter(useDarkTheme ? activity.getResources().getColor(R.color.white) : activity.getResources().getColor(R.color.secondary_color_settings));
        holder.txtVideoName.setTextColor(useDarkTheme ? activity.getResources().getColor(R.color.white) : activity.getResources().getColor(R.color.black));
    }

    /**
     * Both names are resolved inside the current download directory, not from the item's stored
     * path. Gives false, renaming nothing, if the directory or the old file does not exist or the
     * rename fails.
     */
    private boolean renameFile(String oldName, String newName) {
        File directory = new File(preferenceManager.getDownloadPath());
        if (directory.exists()) {
            File oldFile = new File(directory, oldName);
            File newFile = new File(directory, newName);
            if (oldFile.exists()) {
                return oldFile.renameTo(newFile);
            }

        }
        return false;
    }

    private void showRenameDialog(final DownloadItem item) {
        final Dialog dialog = new Dialog(activity);
        // Not cancelable, so only the OK and Cancel buttons close it, and both paths call
        // toggleKeyboard again.
        dialog.setCancelable(false);
        View v = activity.getLayoutInflater().inflate(R.layout.rename_dialog, null);
        dialog.setContentView(v);
        final EditText editText = v.findViewById(R.id.edtFileName);
        final Button btnCancel = v.findViewById(R.id.btnCancel);
        final Button btnOK = v.findViewById(R.id.btnOK);
        // Pre-fills the bare name without the extension. Select-all-on-focus lets typing replace
        // it at once.
        editText.setText(item.getName());
        editText.setSelectAllOnFocus(true);
        AppUtils.toggleKeyboard(activity, 1);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                AppUtils.toggleKeyboard(activity, 0);
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = editText.getText().toString();
                // Empty or blank input keeps the dialog open and shows a toast.
                if (TextUtils.isEmpty(input.trim())) {
                    Toast.makeText(activity, activity.getString(R.string.empty_filename), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The comparison ignores case and outer spaces. For example "Clip " against
                    // the stored "clip" counts as unchanged, and the dialog just closes.
                    if (input.toLowerCase().trim().equals(item.getName().toLowerCase().trim())) {
                        dialog.dismiss();
                        return;
                    } else {
                        renameStatus = 1;
                        // All spaces are removed, not just outer ones: "my clip" becomes "myclip".
                        // The result is then passed through uniqueFileName before confirmation.
                        newFileName = input.replace(" ", "").trim();
                        showRenameConfirmDialog(item, uniqueFileName(newFileName, item.getExtension()));
                        dialog.dismiss();
                        AppUtils.toggleKeyboard(activity, 0);
                    }
                }
            }
        });
        dialog.show();
        // Sized after show() so the dialog spans the full width and its height wraps the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Tries suffixes from (2) upward in the download directory until a free name is found.
     * Example: with clip.mp4 and clip(2).mp4 present, clip(3).mp4 is free, so the result is
     * "clip(3)". If clip.mp4 itself is free, "clip" comes back unchanged. The result never
     * includes the extension.
     */
    private String uniqueFileName(String fileName, String extension) {
        int number = 1;
        String candidate;
        File file = new File(preferenceManager.getDownloadPath(), fileName + "." + extension);
        while (file.exists()) {
            number++;
            candidate = fileName + "(" + number + ")";
            file = new File(preferenceManager.getDownloadPath(), candidate + "." + extension);
        }
        return number != 1 ? fileName + "(" + number + ")" : fileName;
    }

    private void showRenameConfirmDialog(final DownloadItem item, final String newFileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.rename_file));
        // The message gets the current full name, the new base name and the extension with its
        // leading dot as three format arguments.
        builder.setMessage(String.format(activity.getResources().getString(R.string.message_rename), item.getName() + "." + item.getExtension(), newFileName, "." + item.getExtension()));
        builder.setCancelable(true);
        builder.setPositiveButton(activity.getResources().getString(R.string.str_ok)
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Taken before setName so the repository can find the record stored under
                        // the old name.
                        String oldName = item.getName();
                        // A file that could not be renamed keeps its name, path and record.
                        if (!renameFile(item.getName() + "." + item.getExtension(), newFileName + "." + item.getExtension())) {
                            dialog.dismiss();
                            return;
                        }
                        item.setName(newFileName);
                        // The new path is rebuilt from the current download directory, matching
                        // where renameFile moved the file.
                        item.setPath(preferenceManager.getDownloadPath() + "/" + item.getName() + "." + item.getExtension());
                        // subscribe() is what starts the repository update; its result and any
                        // error are not handled here.
                        fileRepository.renameItem(item, oldName).subscribe();
                        // Rebinds every row, because the renamed item's position is not tracked
                        // here.
                        notifyDataSetChanged();
                        dialog.dismiss();

                    }
                });

        builder.setNegativeButton(activity.getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showLocationDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.show_location));
        builder.setMessage(((DownloadItem) items.get(position)).getPath());
        builder.setCancelable(true);
        builder.setPositiveButton(activity.getResources().getString(R.string.str_copy)
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The position is read again when the button is pressed, so the copied
                        // path comes from whatever entry is at that index then.
                        ClipData clipData = ClipData.newPlainText("Copy location", "file://" + ((DownloadItem) items.get(position)).getPath());
                        clipboardManager.setPrimaryClip(clipData);
                        dialog.dismiss();

                    }
                });

        builder.setNegativeButton(activity.getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // DownloadItem and any unrecognised entry both map to the download row; only the two
        // native ad item classes get their own codes.
        if (items.get(position) instanceof DownloadItem) {
            return 1002;
        } else if (items.get(position) instanceof AdmobNativeItem) {
            return 1000;
        } else if (items.get(position) instanceof FacebookNativeItem) {
            return 1001;
        } else
            return 1002;
    }

    /**
     * Returns the live backing list, not a copy. Callers that change it must notify the adapter.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * Inner, not static, so each holder is tied to its adapter instance. Its fields are filled by
     * view id when the holder is created.
     */
    public class FinishViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgVideo)
        ImageView imgVideo;
        @BindView(R.id.txtVideoName)
        TextView txtVideoName;
        @BindView(R.id.txtSizeVideo)
        TextView txtSizeVideo;
        @BindView(R.id.imgMore)
        ImageView imgMore;
        @BindView(R.id.imgTypeItem)
        ImageView imgTypeItem;
        @BindView(R.id.txtVideoTime)
        TextView txtVideoTime;
        @BindView(R.id.imgSelect)
        ImageView imgSelect;
        @BindView(R.id.rlFinish)
        RelativeLayout rlFinish;
        @BindView(R.id.rlItemFinish)
        RelativeLayout rlItemFinish;

        public FinishViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
