package linelogin;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

/** The LINE SDK's sign-in result under the name that the sign-in screen uses. */
public class LineLoginResult {

    private final com.linecorp.linesdk.auth.LineLoginResult result;

    LineLoginResult(com.linecorp.linesdk.auth.LineLoginResult result) {
        this.result = result;
    }

    public LineApiResponseCode getResponseCode() {
        return result.getResponseCode();
    }

    public LineProfile getLineProfile() {
        return result.getLineProfile();
    }

    public String getErrorData() {
        return result.getErrorData();
    }
}
