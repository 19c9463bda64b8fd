package linelogin;

import android.content.Context;
import android.content.Intent;

/** The LINE SDK's sign-in entry point under the name that the sign-in screen uses. */
public class LineLoginApi {

    public static Intent getLoginIntent(Context context, String channelId) {
        return com.linecorp.linesdk.auth.LineLoginApi.getLoginIntent(context, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return new LineLoginResult(com.linecorp.linesdk.auth.LineLoginApi.getLoginResultFromIntent(intent));
    }
}
