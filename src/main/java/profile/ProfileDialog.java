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

    /** The system's form, which recreates the dialog from its arguments. */
    public ProfileDialog() {
    }

    public ProfileDialog(String userId, boolean quick, boolean refresh) {
        Bundle arguments = new Bundle();
        arguments.putString("userId", userId);
        setArguments(arguments);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ApiResponseListener screen = (ApiResponseListener) requireActivity();
        ApiClient.getInstance().requestQuickProfile(requireActivity(), new ApiResponseListener() {
            @Override
            public void onResponse(JSONObject response, String endpoint, String errorMessage) {
                // After a rotation the recreated dialog asks again; this one's screen is gone.
                if (!isAdded()) {
                    return;
                }
                dismissAllowingStateLoss();
                screen.onApiResponse(response, endpoint, errorMessage);
            }
        }, requireArguments().getString("userId"), true, false);
        ProgressDialog loading = new ProgressDialog(requireContext());
        loading.setMessage(getString(R.string.loading));
        return loading;
    }
}
