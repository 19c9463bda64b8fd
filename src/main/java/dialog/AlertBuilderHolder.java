package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * AndroidX's AlertDialog under the name the older screens use: {@link DialogBuilder} is its
 * Builder, and {@link DialogBuilder#create()} hands the built dialog back in this type.
 */
public class AlertBuilderHolder extends AlertDialog {

    private final AlertDialog dialog;

    protected AlertBuilderHolder(Context context, AlertDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class DialogBuilder extends AlertDialog.Builder {

        public DialogBuilder(Context context) {
            super(context);
        }

        @Override
        public AlertBuilderHolder create() {
            return new AlertBuilderHolder(getContext(), super.create());
        }
    }
}
