package alert;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** dialog.AlertBuilderHolder (AndroidX's AlertDialog) under the name that some screens import. */
public class AlertBuilderHolder extends dialog.AlertBuilderHolder {

    protected AlertBuilderHolder(Context context, AlertDialog dialog) {
        super(context, dialog);
    }

    /** The builder under this name, as the video page imports it. */
    public static class DialogBuilder extends dialog.AlertBuilderHolder.DialogBuilder {

        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
