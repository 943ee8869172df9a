/*
 * Shows a palette of colour circles, one per entry of the given int array, and marks one as
 * selected. A tap stores the position in selectedPosition and rebinds every row, so only that
 * circle shows its check mark. It then reports the index to the ImageClickInterface, with an empty
 * string as the first argument.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.interfaces.ImageClickInterface;

public class AdapterForOverlay extends RecyclerView.Adapter<AdapterForOverlay.MyViewHolder> {
    final int[] colors;
    /**
     * -1 means nothing is selected, so no check mark shows until the first tap.
     */
    int selectedPosition = -1;
    ImageClickInterface colorClickListener;

    public AdapterForOverlay(Context context, int[] colors) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    public void setinterface(ImageClickInterface imageClickInterface) {
        this.colorClickListener = imageClickInterface;
    }

    /**
     * The circle_view background must be a GradientDrawable, because it is cast to one and given
     * the colour colors[n].
     */
    @Override
    public void onBindViewHolder(AdapterForOverlay.MyViewHolder myViewHolder, final int n) {

      ( (GradientDrawable) myViewHolder.circleImage.getBackground()).setColor(colors[n]);
        myViewHolder.cellLayout.setOnClickListener(view -> {
            selectedPosition = n;
            // Rebinding every row is what hides the check mark on the previously selected circle.
            AdapterForOverlay.this.notifyDataSetChanged();
            colorClickListener.OnImageItemClick("", n);
        });
        if (selectedPosition == n) {
            myViewHolder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so a cell keeps its size whether
            // it is selected or not.
            myViewHolder.checkedImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public AdapterForOverlay.MyViewHolder onCreateViewHolder(ViewGroup parent, int n) {
        return new AdapterForOverlay.MyViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.clr_effect_list_item, parent, false));
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView checkedImage;
        final ImageView circleImage;
        final RelativeLayout cellLayout;


        public MyViewHolder(AdapterForOverlay mthis, View v) {
            super(v);
            cellLayout = v.findViewById(R.id.cell_layout);
            circleImage = v.findViewById(R.id.circle_view);
            checkedImage = v.findViewById(R.id.checked);
        }
    }
}
