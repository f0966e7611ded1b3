package pl.brisatra.sozp.core;

import org.json.JSONObject;

/**
 * Callback used by HttpConnect to hand the parsed JSON reply to an activity.
 */
public interface WebServiceResponseListener {

    // metoda wywoływana podczas odpowiedzi z API (obiekt JSON)
    public void OnResponseListener(JSONObject response);
}
