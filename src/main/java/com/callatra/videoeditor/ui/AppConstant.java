/*
 * Holds two font file names and two static view helpers. setFont applies a typeface from
 * FontManager to text views, and textchangeListnerOnEdittext empties a TextView after each edit of
 * an EditText.
 */
package com.callatra.videoeditor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class AppConstant {
    /**
     * Font names meant for the font argument of setFont.
     */
    public static final String HELVETICA_BOLD="Helvetica Neue LT Com 77 Bold Condensed V1.ttf";
    public static final String HELVETICA_LIGHT="HelveticaNeue Light.ttf";

    // Set font for text based views
    public static void setFont(View v, String font) {
        // EditText and Button subclass TextView, so this first branch already covers them and the
        // later checks set the same typeface again; other views stay unchanged.
        if(v instanceof TextView)
            ((TextView)v).setTypeface(FontManager.get(font, v.getContext().getApplicationContext()));
        if(v instanceof EditText)
            ((EditText)v).setTypeface(FontManager.get(font, v.getContext().getApplicationContext()));
        if(v instanceof Button)
            ((Button)v).setTypeface(FontManager.get(font, v.getContext().getApplicationContext()));
    }

    // Clears the given TextView whenever the EditText's text changes
    public static void textchangeListnerOnEdittext(EditText edittext , final TextView textView){
        // Each call adds another watcher, so calling it twice on one EditText registers two.
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including a setText call on the EditText from code.
                textView.setText("");
            }

            public void beforeTextChanged(final CharSequence s,
                                          final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence s,
                                      final int start, final int before, final int count) {

            }




        });
    }

}
