/*
 * Lists FolderModel entries by title and location and routes taps through FolderClickInterface. A
 * tap on the row sends the folder's location string. For the "Gif" type, a menu button opens a
 * popup whose delete and share entries send the model and its index. The folderType given at
 * construction is read in each ItemHolder, so all rows of one adapter get the same icon and menu
 * visibility, and setinterface must be called before any tap.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.interfaces.FolderClickInterface;
import com.callatra.videoeditor.model.FolderModel;
import com.callatra.videoeditor.widget.MyTextView;

import java.util.ArrayList;

public class AdapterForFolder extends RecyclerView.Adapter<AdapterForFolder.ItemHolder> {

    FolderClickInterface clickInterface;
    final ArrayList<FolderModel> folders;
    final Context context;
    /**
     * Compared case-sensitively against "Gif" in the holder, which calls equals on it, so it must
     * be non-null.
     */
    final String folderType;

    public AdapterForFolder(Context context, ArrayList<FolderModel> manageFolderList, String type) {

        folders=manageFolderList;
        this.context=context;
        folderType=type;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void setinterface(FolderClickInterface obj)
    {
        clickInterface=obj;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {

        holder.title.setText(folders.get(position).getFoldertitle());
        holder.location.setText(folders.get(position).getFolderlocation());

        // Passes only the location string, not the model or its index.
        holder.cellLayout.setOnClickListener(view -> clickInterface.OnFolderClick(folders.get(position).getFolderlocation()));

        holder.menuLayout.setOnClickListener(view -> {
            // A new popup is built on every menu tap and anchored to the tapped menu view.
            PopupMenu p = new PopupMenu(context,view);
            p.inflate(R.menu.song_item_menu);
            p.show();

            // The listener is attached right after show(), which is still before the user can pick
            // an entry, so the pick is handled.
            p.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.action_delete)
                {
                    // The model and index come from folders at tap time, using the position
                    // captured when the row was bound.
                    clickInterface.OnFolderDeleteClick(folders.get(position),position);
                }
                else if(item.getItemId()==R.id.action_share)
                {
                    clickInterface.OnFolderShareClick(folders.get(position),position);
                }

                // Returns false for both entries, so the event is not marked as consumed.
                return false;
            });
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ItemHolder(this,LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_list_item, parent, false));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        final MyTextView title;
        final MyTextView location;
        final LinearLayout cellLayout;
        final ImageView albumImage;
        final LinearLayout menuLayout;

        public ItemHolder(AdapterForFolder adapterForFolder, View itemView) {
            super(itemView);

             title =  itemView.findViewById(R.id.song_name);
             location =  itemView.findViewById(R.id.artist_name);
             cellLayout =  itemView.findViewById(R.id.cell_layout);
             albumImage =  itemView.findViewById(R.id.album_image);
             menuLayout =  itemView.findViewById(R.id.menu_layout);

            // Only "Gif" folders get the menu button; for any other type it is GONE, so the popup
            // cannot be opened.
            if(adapterForFolder.folderType.equals("Gif"))
            {
                menuLayout.setVisibility(View.VISIBLE);
                albumImage.setImageResource(R.drawable.ic_gif);
            }else
            {
                menuLayout.setVisibility(View.GONE);
                albumImage.setImageResource(R.drawable.ic_folder);
            }

        }

    }


}
