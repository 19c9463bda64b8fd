/*
 * Turns a POST request into a WebConnectionManager task and runs it on a single-thread executor,
 * so requests execute one at a time in submission order. sharedManager creates the one instance
 * lazily; makeAsyanApiCall fills an AsynType, prunes finished tasks from apiTasks, records the new
 * task and starts it. Results reach the listener through WebConnectionManager.onPostExecute.
 */
package com.cydara.bbcmembership.apiUtil;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import tvb.org.membership.apiUtil.AsynType;
import tvb.org.membership.apiUtil.WebserviceInterface;

public class WebserviceManager {
    private static final String TAG = "WebServiceManager";
    private static WebserviceManager manager = null;
    /**
     * With one thread, a slow request, which can wait up to the 30-second read timeout, holds up
     * every request queued behind it.
     */
    ExecutorService threadPoolExector = Executors.newFixedThreadPool(1);
    /**
     * Finished tasks are dropped from this list whenever a new call is added.
     */
    protected ArrayList<AsyncTask<?, ?, ?>> apiTasks = new ArrayList();
    private static final String LINE_END = "\r\n";
    private static final String charset = "utf-8";
    private static final String boundary = UUID.randomUUID().toString();

    public static WebserviceManager sharedManager() {
        if (manager == null) {
            manager = new WebserviceManager();
        }
        return manager;
    }

    private AsynType apiRequestData;

    // Post Method
    public void makeAsyanApiCall(WebserviceInterface listener, String link, String parameters, String serviceName, String sessionToken) {
        // The field is replaced on each call, but each task keeps a reference to its own AsynType,
        // so tasks queued earlier keep their own URL and body.
        apiRequestData = new AsynType();
        apiRequestData.link = link;
        apiRequestData.jsonParams = parameters;
        apiRequestData.webServiceName = serviceName;
        WebConnectionManager webConnectionManager = new WebConnectionManager(apiRequestData, listener, serviceName, sessionToken);
        // Walking backward keeps indices valid while removing; for [FINISHED, FINISHED, RUNNING],
        // index 2 is kept, then 1 and 0 are removed, leaving [RUNNING].
        for (int i = this.apiTasks.size() - 1; i >= 0; i--) {
            if (this.apiTasks.get(i).getStatus() == AsyncTask.Status.FINISHED) {
                this.apiTasks.remove(i);
            }
        }
        this.apiTasks.add(webConnectionManager);
        webConnectionManager.executeOnExecutor(threadPoolExector);
    }
}
