package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** AlertBuilderHolder (AndroidX's AlertDialog) under the name that the bookmarks screen uses. */
public class PromptDialog extends AlertBuilderHolder {

    protected PromptDialog(Context context, AlertDialog dialog) {
        super(context, dialog);
    }
}
