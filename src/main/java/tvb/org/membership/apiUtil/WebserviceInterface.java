/*
 * Callback that WebConnectionManager invokes on the main thread with the parsed JSON, service
 * name, failure message and HTTP status.
 */
package tvb.org.membership.apiUtil;

import org.json.JSONObject;

public interface WebserviceInterface {

    void BC_response(JSONObject jsonObject , String urlLink, String msg , int responseCode);

}
