/*
 * Lazily created singleton that wraps each API call in a new WebConnectionManager and runs it on a
 * one-thread executor, so requests go out one after another in submission order. It keeps a list
 * of started tasks and prunes the finished ones each time a new call is made.
 */
package tvb.org.membership.apiUtil;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebserviceManager {

    private static final String TAG = "WebServiceManager";
    private static WebserviceManager manager = null;
    /**
     * With one worker thread, requests run strictly one after another, so a slow call delays every
     * queued one.
     */
    ExecutorService threadPoolExector = Executors.newFixedThreadPool(1);
    /**
     * Tasks are added here; finished ones are removed when a new call is made.
     */
    protected ArrayList<AsyncTask<?,?,?>> apiTasks = new ArrayList();
    /**
     * Replaced on each call; earlier tasks keep their own AsynType reference, so overwriting this
     * field does not alter queued requests.
     */
    private AsynType apiRequestData;
    private static final String boundary =  UUID.randomUUID().toString();
    private static final String charset = "utf-8";

    private static final String LINE_END = "\r\n";

    //static 下面method 
    public static WebserviceManager sharedManager(){
        if (manager == null)
            manager = new WebserviceManager();
        return manager;
    }


    public void makeAsyanApiCall(WebserviceInterface bcWebserviceInterface, String link, String jsonParams, String serviceName,String seesionToken ){
        apiRequestData = new AsynType();
        apiRequestData.link = link;
        apiRequestData.jsonParams = jsonParams;
        apiRequestData.webServiceName = serviceName;
        WebConnectionManager webConnectionManager = new WebConnectionManager(apiRequestData , bcWebserviceInterface , serviceName,seesionToken);
        // Walks backwards so removing an index does not shift entries that have not been checked
        // yet.
        for (int i = apiTasks.size() - 1; i >= 0; i--) {
            if (apiTasks.get(i).getStatus() == AsyncTask.Status.FINISHED) {
                apiTasks.remove(i);
            }
        }
        apiTasks.add(webConnectionManager);
        webConnectionManager.executeOnExecutor(threadPoolExector);
    }

}
