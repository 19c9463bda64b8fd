/*
 * Holds one request's absolute URL, optional JSON body and service name for WebConnectionManager.
 */
package tvb.org.membership.apiUtil;

public class AsynType {
    public String link;
    public String jsonParams;
    public String webServiceName;
}
