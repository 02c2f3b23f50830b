package com.example.heikoschffel.test;

/**
 * The app's API settings, read from res/values/api_einstellungen.xml, where the user stores the
 * API key.
 */
public class API_Handler {

    public String getSERVER(android.content.Context context) {
        return context.getString(R.string.api_server);
    }

    public String getAPIKEY(android.content.Context context) {
        return context.getString(R.string.api_key);
    }

    public String getEVENTID(android.content.Context context) {
        return context.getString(R.string.api_eventid);
    }

    /** "1" when the event costs an entry price. */
    public String getEVENT_kostet(android.content.Context context) {
        return context.getString(R.string.api_event_kostet);
    }

    public String getEINTRITTSPREIS(android.content.Context context) {
        return context.getString(R.string.api_eintrittspreis);
    }

    /** Prices of the options 1 to 8. */
    public String[] getOPTIONSPREISE(android.content.Context context) {
        return context.getResources().getStringArray(R.array.api_optionspreise);
    }
}
