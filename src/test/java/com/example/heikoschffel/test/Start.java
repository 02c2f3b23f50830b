/*
 * Prints, without checking, what the app's first screen shows once loaded. It starts the server as
 * AppTest does and launches the activity that the manifest marks as launcher. After all loads run,
 * it writes the title, the event ID, the toggle's button texts and each list row with its colour
 * name to standard output, plus the latest toast if there is one.
 */
package com.example.heikoschffel.test;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import buchungssystem.ApiServer;

/**
 * The app's start (README): the stand-in API server on stubs/server/daten.json, the manifest's
 * launcher activity under Robolectric, and what its screen shows once loaded. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ApiServer server = AppTest.starteServer();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Robolectric reads the launcher from the manifest, so this follows whatever activity is
        // declared there instead of naming one.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = AppTest.starte(start);
        AppTest.fertig();
        System.out.println("== " + activity.getTitle() + " (Event " + new API_Handler().getEVENTID(app) + ") ==");
        ViewGroup toggle = activity.findViewById(R.id.mstb_multi_id_events);
        for (int i = 0; i < toggle.getChildCount(); i++) {
            System.out.print("[" + ((Button) toggle.getChildAt(i)).getText() + "] ");
        }
        System.out.println();
        for (String zeile : AppTest.zeilen(activity.findViewById(R.id.list_eventanmeldungen))) {
            // zeilen gives "name|text|colour"; the indexes hold only while neither the name nor
            // the text contains '|'.
            String[] teile = zeile.split("\\|");
            System.out.println("-- " + teile[0] + "   (Farbe: " + teile[2] + ")\n" + teile[1]);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Stopping frees the port that the next server start needs.
        server.stop();
    }
}
