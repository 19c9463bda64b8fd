package ui.dialog;

import android.content.Context;

/** dialog.AlertBuilderHolder.DialogBuilder (AndroidX's AlertDialog.Builder) under another name. */
public class DialogBuilder extends dialog.AlertBuilderHolder.DialogBuilder {

    public DialogBuilder(Context context) {
        super(context);
    }
}
