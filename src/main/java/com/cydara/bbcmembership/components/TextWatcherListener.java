/*
 * A callback that receives the EditText that changed together with its current text.
 */
package com.cydara.bbcmembership.components;

import android.widget.EditText;

interface TextWatcherListener {
    public void onTextChanged(EditText editText, String s);
}
