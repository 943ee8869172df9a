/*
 * Shows a radio-button list of format names in which the current format is drawn disabled and the
 * user picks one of the others. The selection lives in selectedIndex rather than in a RadioGroup:
 * a tap stores the index and rebinds every row, so at most one button stays checked. The caller
 * reads the choice back with getselectedextension.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.widget.MyTextView;

public class AdapterForFormateType extends RecyclerView.Adapter<AdapterForFormateType.ItemHolder> {

    final String[] formats;
    final Context context;
    /**
     * -1 until a radio button is tapped.
     */
    int selectedIndex=-1;
    final String currentFormat;


    public AdapterForFormateType(Context act_Home, String[] formats,String currentFormat) {

        this.currentFormat=currentFormat;
        this.formats =formats;
        context=act_Home;
    }

    @Override
    public int getItemCount() {
        return formats.length;
    }



    /**
     * Returns an index into formats, or -1 if nothing was picked. For example, with formats
     * {"mp4","mkv","avi"} and a tap on avi, it returns 2.
     */
    public int getselectedextension()
    {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder,final int position) {

        holder.titleView.setText(formats[position]);

        // Matched by exact string equality; with currentFormat "mkv" in the example above, row 1
        // is greyed out and its disabled button takes no taps.
        if(currentFormat.equals(formats[position]))
        {
            holder.radioButton.setButtonDrawable(R.drawable.ic_disable_radio_btn);
            holder.radioButton.setEnabled(false);
            holder.radioButton.setChecked(false);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.disable_clr));
        }else
        {
            // Every branch resets the enabled state, drawable, check state and text color, because
            // a recycled holder may last have shown the disabled row.
            holder.radioButton.setEnabled(true);
            holder.radioButton.setButtonDrawable(R.drawable.custom_radiobutton);
            if(selectedIndex==position)
            {
                holder.radioButton.setChecked(true);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }else
            {
                holder.radioButton.setChecked(false);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.black));

            }
        }


        // Only the radio button gets a listener here; the full rebind is what unchecks the
        // previously chosen row.
        holder.radioButton.setOnClickListener(view -> {

                selectedIndex=position;

               notifyDataSetChanged();
        });

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ItemHolder(this,LayoutInflater.from(parent.getContext()).inflate(R.layout.formate_type_item_list, null));
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {

        final RadioButton radioButton;
        final MyTextView titleView;

        public ItemHolder(AdapterForFormateType adapterForFormateType, View itemView) {
            super(itemView);

             radioButton = itemView.findViewById(R.id.item_title);
             RelativeLayout cellLayout =  itemView.findViewById(R.id.cell_layout);
             titleView =  itemView.findViewById(R.id.title_text);
        }

    }

}
