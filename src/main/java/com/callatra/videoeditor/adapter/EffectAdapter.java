/*
 * Shows an array of strings as a single-choice list with a checkmark on the row at
 * selectedPosition. Tapping a row's cell stores that row's index, passes it to the listener given
 * to setinterface through OnDashAudioItemClick, and then rebinds every row so only the new row
 * shows the checkmark. setinterface has to be called before the first tap, because the click
 * handler calls the listener directly.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.interfaces.DashboardClickInterface;
import com.callatra.videoeditor.widget.MyTextView;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ItemHolder> {

    DashboardClickInterface itemClickListener;
    final String []items;
    /**
     * Index of the checked row. It starts at 0, so the first item is checked before any tap, and
     * GetSelectedposition reads it back.
     */
    int selectedPosition = 0;

    public EffectAdapter(Context context,String []items) {
        // The array is stored by reference, so its length sets getItemCount and its entries supply
        // the row titles.
        this.items = items;
    }

    public int GetSelectedposition(){
        return  selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void setinterface(DashboardClickInterface listener){
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        holder.titleText.setText(items[position]);
        // Only the row whose index equals selectedPosition shows the checkmark. Every other row
        // sets it to GONE, so the space it takes collapses.
        if (position == selectedPosition) {
            holder.checkmarkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkmarkLayout.setVisibility(View.GONE);
        }
        holder.cellLayout.setOnClickListener(view -> {
            selectedPosition = position;
            itemClickListener.OnDashAudioItemClick(position);
            // Rebinding every row is what clears the checkmark on the row that was checked before.
            notifyDataSetChanged();
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_list_item, null);
        return new ItemHolder(this,view);
    }

    /**
     * Looks up the row's views once per holder, so onBindViewHolder does no lookups while binding.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        final MyTextView titleText;
        final LinearLayout cellLayout;
        final RelativeLayout checkmarkLayout;

        public ItemHolder(EffectAdapter adapter, View itemView) {
            super(itemView);

            final ImageView effectImage = itemView.findViewById(R.id.item_image);
            titleText = itemView.findViewById(R.id.item_title);
            cellLayout = itemView.findViewById(R.id.cell_layout);
            checkmarkLayout = itemView.findViewById(R.id.checkmark_relative);
        }
    }
}
