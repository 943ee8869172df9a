/*
 * Supplies spinner rows for a list of strings, building a new styled TextView on each call instead
 * of reusing convertView. The closed spinner shows the selected text left-aligned with a drop-down
 * arrow on its right. The open list shows vertically centred rows with the same black-on-white
 * colours and font, but without the arrow.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.callatra.videoeditor.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    final ArrayList<String> items;
    final Context context;

    public CustomSpinnerAdapter(final ArrayList<String> list, final Context context) {
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        final TextView text = new TextView(context);

        text.setGravity(Gravity.LEFT);
        // setPadding takes pixels, and setTextSize without a unit uses scaled pixels.
        text.setPadding(20, 15, 20, 15);
        text.setTextSize(14);
        text.setSingleLine(true);
        text.setText(items.get(position));
        text.setTextColor(context.getResources().getColor(R.color.black));
        text.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Puts the arrow icon at the right end of the closed spinner's text.
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drop_down_arrow, 0);
        // The font is loaded from the app's assets again on each call.
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), "roboto-regular.ttf"));

        return text;

    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        // Styled like getView but with no arrow icon, since these are the open list's rows.
        final TextView text = new TextView(context);
        text.setPadding(20, 15, 20, 15);
        text.setTextSize(14);
        text.setSingleLine(true);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setText(items.get(position));
        text.setTextColor(context.getResources().getColor(R.color.black));
        text.setBackgroundColor(context.getResources().getColor(R.color.white));
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), "roboto-regular.ttf"));

        return text;
    }
}
