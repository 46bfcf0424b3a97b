package core.common.app.network;

import android.app.Activity;
import android.content.Context;

import app.perks.core.network.NetworkClient;

import org.json.JSONObject;

// The common code's request: hands on to NetworkClient; the listener gets the reply, or null when none arrived
public class WebServiceRequest {
    public interface ResponseListener extends NetworkClient.ResponseListener {
    }

    public ResponseListener listener;
    public NetworkClient client;

    public WebServiceRequest(ResponseListener listener, Context context, Activity activity) {
        this.listener = listener;
        this.client = new NetworkClient(null, context, activity);
    }

    public WebServiceRequest(ResponseListener listener, Activity activity) {
        this(listener, activity, activity);
    }

    public void execute(JSONObject json, boolean showProgress) {
        client.post(json, showProgress, listener);
    }
}
