/*
 * Lists device videos, each with duration, extension, title, size and a thumbnail frame. Row taps
 * and the delete menu entry go to a SongFragmentClickInterface set through setinterface, which
 * must be set before any such tap because the listeners call it directly. Renaming is handled
 * here: a dialog writes the new title to MediaStore, and if exactly one row changed, the list
 * entry is replaced by a copy carrying that title. formatFileSize and getMbSize split a byte count
 * into a number and a unit label.
 */
package com.callatra.videoeditor.adapter;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.SongFragmentClickInterface;
import com.callatra.videoeditor.model.Video;
import com.callatra.videoeditor.utility.Utils;
import com.callatra.videoeditor.widget.MyEditText;
import com.callatra.videoeditor.widget.MyTextView;
import com.callatra.videoeditor.widget.SelectableRoundedImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterForVideoFragment extends RecyclerView.Adapter<AdapterForVideoFragment.ItemHolder> {
    /**
     * Replaced as a whole by setUpdateData; a successful rename also writes into it.
     */
    ArrayList<Video> videos;
    final Context context;
    SongFragmentClickInterface itemClickListener;


    public AdapterForVideoFragment(final Context context, final ArrayList<Video> list) {
        this.videos = list;
        this.context = context;
    }

    /**
     * Swaps in the new list and redraws all rows; after this the old list is no longer read.
     */
    public void setUpdateData(ArrayList<Video> updated_data) {
        this.videos = updated_data;
        notifyDataSetChanged();
    }

    public void setinterface(SongFragmentClickInterface onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int i) {
        // The stored duration is divided by 1000 before Utils.GetDuration formats it.
        holder.durationText.setText(Utils.GetDuration(context, videos.get(i).getDuration() / 1000));
        holder.formatText.setText(Utils.getFileExtension(videos.get(i).videopath));
        holder.titleText.setText(videos.get(i).getVideotitle());

        // The size line is hidden when no size is stored. Otherwise the stored string is parsed as
        // a byte count, so "1572864" shows as "1.5 MB".
        if (videos.get(i).getVideoSize() != null) {
            holder.sizeText.setVisibility(View.VISIBLE);
            long videosize = Long.parseLong(videos.get(i).getVideoSize());
            holder.sizeText.setText((formatFileSize(videosize) + " " + getMbSize(videosize)));
        } else {
            holder.sizeText.setVisibility(View.GONE);
        }

        // Decodes a still frame from the video file through VideoBitmapDecoder, using ARGB_8888
        // and Glide's bitmap pool. Files that cannot be decoded show the default artwork.
        Glide.with(context).load(videos.get(i).videopath)
                .asBitmap()
                .videoDecoder(new FileDescriptorBitmapDecoder(new VideoBitmapDecoder(6000000), Glide.get(context).getBitmapPool(), DecodeFormat.PREFER_ARGB_8888))
                .error(R.drawable.ic_default_artwork)
                .into(holder.albumImage);


        // The video and index passed are the ones captured at this bind.
        holder.cellLayout.setOnClickListener(view -> itemClickListener.OnVideoItemClick(videos.get(i), i));

        holder.menuLayout.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.inflate(R.menu.song_extra_menu);
            // Only rename and delete are handled below, so the shared song menu's set_as entry is
            // hidden.
            popupMenu.getMenu().findItem(R.id.set_as).setVisible(false);
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(item -> {
                final int itemid = item.getItemId();
                if (itemid == R.id.rename) {
                    ShowRenameDialog(videos.get(i), i);
                    return false;
                }

                if (itemid == R.id.action_delete) {
                    itemClickListener.OnVideoDeleteClick(videos.get(i), i);
                    return false;
                }

                return false;
            });
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        return new ItemHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_list_item, viewGroup, false));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final MyTextView titleText;
        final MyTextView formatText;
        final MyTextView durationText;
        final MyTextView sizeText;
        final SelectableRoundedImageView albumImage;
        final LinearLayout cellLayout;
        final LinearLayout menuLayout;

        public ItemHolder(AdapterForVideoFragment adapter, final View itemView) {
            super(itemView);
            titleText = (MyTextView) itemView.findViewById(R.id.song_name);
            formatText = (MyTextView) itemView.findViewById(R.id.formate_text);
            durationText = (MyTextView) itemView.findViewById(R.id.duration_text);

            cellLayout = (LinearLayout) itemView.findViewById(R.id.cell_layout);

            albumImage = (SelectableRoundedImageView) itemView.findViewById(R.id.album_image);
            sizeText = (MyTextView) itemView.findViewById(R.id.video_size);
            menuLayout = (LinearLayout) itemView.findViewById(R.id.menu_layout);

        }
    }

    /**
     * Opens a dialog prefilled with the current title; it does not close on an outside touch. An
     * empty name keeps the dialog open and shows the error text. A non-empty name closes the
     * dialog and updates the MediaStore TITLE of the row whose _ID equals the video's id.
     */
    public void ShowRenameDialog(Video video, int position) {
        final Dialog mDialog = new Dialog(context, R.style.NewDialog);
        mDialog.setContentView(R.layout.enter_file_name_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final MyEditText filenameEdittext = (MyEditText) mDialog.findViewById(R.id.filename_edittext);
        final MyTextView okButton = (MyTextView) mDialog.findViewById(R.id.ok_text);
        final MyTextView error = (MyTextView) mDialog.findViewById(R.id.error_message_text);

        filenameEdittext.setText(video.getVideotitle());

        mDialog.findViewById(R.id.cancel_text).setOnClickListener(view -> mDialog.dismiss());
        mDialog.findViewById(R.id.cancel_image).setOnClickListener(view -> mDialog.dismiss());

        okButton.setOnClickListener(view -> {
            String songnewname = filenameEdittext.getText().toString();
            if (songnewname.isEmpty()) {
                error.setVisibility(View.VISIBLE);
                AppApplication.textchangeListnerOnEdittext(filenameEdittext, error);
            } else {
                mDialog.dismiss();
                final ContentResolver cr = context.getContentResolver();
                ContentValues cv = new ContentValues();
                String where = MediaStore.Video.Media._ID + " =? ";
                String[] args = {Long.toString(video.getVideoId())};
                cv.put(MediaStore.Video.Media.TITLE, songnewname);
                int rowAffected = cr.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv, where, args);
                // The list changes only when MediaStore reports exactly one updated row. The new
                // Video copies every other field from the old one and carries the new title.
                if (rowAffected == 1) {
                    try {
                        videos.set(position, new Video(video.getVideoId(), video.getVideopath(), songnewname, video.getVideoSize(), video.getDuration(), video.getResolution()));
                        notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }
        });
        mDialog.show();
    }

    /**
     * Divides the byte count by 1024 at each step and formats the largest unit that is strictly
     * above 1, with digit grouping and at most one decimal. For 1572864 bytes, kb is 1536 and mb
     * is 1.5, giving "1.5". Exactly 1048576 bytes gives mb of 1, which is not above 1, so kb wins
     * as "1,024". At 1024 bytes or fewer no branch matches and null is returned.
     */
    public static String formatFileSize(long size) {
        double kb = (double) size / 1024d;
        double mb = kb / 1024d;
        double gb = mb / 1024d;
        double tb = gb / 1024d;
        String result = null;
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        if (tb > 1) {
            result = decimalFormat.format(tb);
        } else if (gb > 1) {
            result = decimalFormat.format(gb);
        } else if (mb > 1) {
            result = decimalFormat.format(mb);
        } else if (kb > 1) {
            result = decimalFormat.format(kb);
        }

        return result;
    }

    /**
     * Picks the unit label with the same thresholds as formatFileSize, so the two always agree.
     * 1572864 bytes gives "MB"; 1024 bytes or fewer give null.
     */
    public static String getMbSize(long size) {
        String result = null;
        double kb = (double) size / 1024d;
        double mb = kb / 1024d;
        double gb = mb / 1024d;
        double tb = gb / 1024d;

        if (tb > 1) {
            result = "TB";
        } else if (gb > 1) {
            result = "GB";
        } else if (mb > 1) {
            result = "MB";
        } else if (kb > 1) {
            result = "KB";
        }

        return result;
    }

}
