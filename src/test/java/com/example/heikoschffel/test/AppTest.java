package com.example.heikoschffel.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import buchungssystem.ApiServer;

/** The jobs, each from the app's start, against the stand-in API server on its data file. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static PausedExecutorService hintergrund;
    ApiServer server;

    /** Starts the stand-in server at the app's server address and holds back AsyncTasks until {@link #fertig()}. */
    static ApiServer starteServer() throws Exception {
        hintergrund = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(hintergrund);
        return new ApiServer("stubs/server/daten.json", RuntimeEnvironment.getApplication().getString(R.string.api_server));
    }

    /** Runs the background tasks and the main looper until nothing is left. */
    static void fertig() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (hintergrund.runAll() > 0);
    }

    /** The list's rows, each as "name|text|colour resource name". */
    static String[] zeilen(ListView lv) {
        shadowOf(lv).populateItems();
        String[] zeilen = new String[lv.getChildCount()];
        for (int i = 0; i < zeilen.length; i++) {
            View zeile = lv.getChildAt(i);
            int farbe = ((ColorDrawable) zeile.getBackground()).getColor();
            String farbname = "";
            for (int id : new int[]{R.color.check_rot, R.color.check_gruen, R.color.check_gelb, R.color.list1, R.color.list2}) {
                if (zeile.getContext().getColor(id) == farbe) {
                    farbname = zeile.getResources().getResourceEntryName(id);
                }
            }
            zeilen[i] = ((TextView) zeile.findViewById(R.id.name)).getText() + "|"
                    + ((TextView) zeile.findViewById(R.id.anmeldetext)).getText() + "|" + farbname;
        }
        return zeilen;
    }

    @Before
    public void setUp() throws Exception {
        server = starteServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listeZeigtAnmeldungenMitZahlfarbe() {
        Event_anmeldungen activity = Robolectric.buildActivity(Event_anmeldungen.class).setup().get();
        fertig();
        String[] zeilen = zeilen((ListView) activity.findViewById(R.id.list_eventanmeldungen));
        assertEquals(3, zeilen.length);
        assertEquals("Name: Anna Berg|   Registrierung: 02.11.2026 10:15\n   LOESCHID: L101\n   Anzahl: 1"
                + "\n   Eintrittspreis: 15.0 €\n   Bezahlt:           15.0 €\n   Rest:                0.0 € \n |check_gruen", zeilen[0]);
        assertEquals("Name: Bernd Kurz", zeilen[1].split("\\|")[0]);
        assertEquals(true, zeilen[1].endsWith("Bezahlt:           0.0 €\n   Rest:                20.0 € \n |check_rot"));
        assertEquals(true, zeilen[2].endsWith("Bezahlt:           20.0 €\n   Rest:                -5.0 € \n |check_gelb"));
    }
}
