/*
 * Sends one API request off the main thread and reports the parsed map to a ResultCallback.
 * onPreExecute optionally shows a progress dialog, and the background step prepares the session,
 * gets the endpoint and stores ApiClient's map in a field. onPostExecute hides the dialog and
 * calls back, with success meaning that the map is non-null.
 */
package com.lornelix.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * RequestTask class posts request as background thread
 * and delivers response on result callback
 */

public class RequestTask extends AsyncTask {
    private Context context;
    private Dialog progressDialog = null;
    private HashMap<String, String> result = null;
    private AppUtils helper;
    public ResultCallback callback = null;
    private boolean showProgress = false;

    public RequestTask(Context context, ResultCallback callback, boolean showProgress) {
        this.context = context;
        this.callback = callback;
        helper = new AppUtils();
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            // The context is cast to Activity here and in request(), so it must be an Activity.
            progressDialog = helper.createProgressDialog("Wait", "Processing your request...", (Activity) context);
            progressDialog.show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast needs a real String[]; with this raw AsyncTask, calling execute with separate
        // string arguments passes an Object[] instead.
        return request((String[]) params);
    }

    protected String request(String... strings) {
        // Needs at least two elements: the API name, then the message.
        String apiName = strings[0];
        String message = strings[1];
        helper.prepareSession((Activity) context);
        String endPoint = helper.getEndpoint((Activity) context);
        result = ApiClient.sendRequest(apiName, message, endPoint);
        // Always returns null. The outcome travels in the result field, which onPostExecute reads
        // on the main thread.
        return null;
    }

    @Override
    protected void onPostExecute(Object output) {
        deliverResult((String) output);
    }

    protected void deliverResult(String output) {
        if (showProgress)
            try {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        // callback must be non-null. A null map from ApiClient is reported as failure, with a null
        // response.
        if (result != null)
            callback.onResult(true, result);
        else
            callback.onResult(false, null);
    }
}
