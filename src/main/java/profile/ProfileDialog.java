/*
 * Sends the quick profile request as the dialog is built and shows a loading dialog until the
 * answer arrives. The answer dismisses the dialog and is passed on to the host activity.
 */
package profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;

import hk.com.cydara.bigbigchannel.R;

import org.json.JSONObject;

/**
 * Asks for a user's quick profile while it shows that it loads; the answer goes to the screen
 * under it, which shows the profile.
 */
public class ProfileDialog extends DialogFragment {

    private final String userId;

    /**
     * Only userId is kept; the request always passes true and false.
     */
    public ProfileDialog(String userId, boolean quick, boolean refresh) {
        this.userId = userId;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity is cast here, so it must implement ApiResponseListener, or the dialog
        // fails as it is built.
        final ApiResponseListener screen = (ApiResponseListener) requireActivity();
        ApiClient.getInstance().requestQuickProfile(requireActivity(), new ApiResponseListener() {
            @Override
            public void onResponse(JSONObject response, String endpoint, String errorMessage) {
                // The dialog is dismissed before forwarding, so the screen handles the answer
                // while the dialog is already closing.
                dismissAllowingStateLoss();
                screen.onApiResponse(response, endpoint, errorMessage);
            }
        }, userId, true, false);
        ProgressDialog loading = new ProgressDialog(requireContext());
        loading.setMessage(getString(R.string.loading));
        return loading;
    }
}
