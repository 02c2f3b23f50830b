/*
 * Robolectric tests that run the app's screens from start to finish against ApiServer, which setUp
 * creates anew from the data file and tearDown stops. AsyncTasks are sent to a paused executor, so
 * a test decides when background loads run. fertig() alternates between the main looper and that
 * executor until both are empty. Static helpers open the list or a details screen already loaded,
 * read the list's rows as text and follow a button to the screen it starts; Start reuses these
 * helpers.
 */
package com.example.heikoschffel.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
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
import org.robolectric.shadows.ShadowToast;

import buchungssystem.ApiServer;

/** What the app does, each from its start, against the stand-in API server on its data file. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Static so the static helpers can reach it; each starteServer call replaces it, so fertig
     * drains only the executor of the latest start.
     */
    static PausedExecutorService hintergrund;
    ApiServer server;

    /** Starts the stand-in server at the app's server address and holds back AsyncTasks until {@link #fertig()}. */
    static ApiServer starteServer() throws Exception {
        hintergrund = new PausedExecutorService();
        // With the paused executor, a test can check the screen while a load is still pending, as
        // filterNachZustand does.
        ShadowPausedAsyncTask.overrideExecutor(hintergrund);
        // The address comes from the app's own R.string.api_server, so the server listens exactly
        // where HttpHandler sends. The data file path resolves against the working directory of
        // the test run.
        return new ApiServer("stubs/server/daten.json", RuntimeEnvironment.getApplication().getString(R.string.api_server));
    }

    /** Runs the background tasks and the main looper until nothing is left. */
    static void fertig() {
        do {
            // A task's onPostExecute is posted to the main looper, and main-thread code can start
            // new tasks, so the loop repeats until runAll finds nothing more to run.
            shadowOf(Looper.getMainLooper()).idle();
        } while (hintergrund.runAll() > 0);
    }

    /** The list's rows, each as "name|text|colour resource name". */
    static String[] zeilen(ListView lv) {
        // The ListView has no child views until they are populated; populateItems creates them
        // from the adapter, so getChildAt returns rows.
        shadowOf(lv).populateItems();
        String[] zeilen = new String[lv.getChildCount()];
        for (int i = 0; i < zeilen.length; i++) {
            View zeile = lv.getChildAt(i);
            // Every row background must be a ColorDrawable, or the cast throws. Its colour is
            // compared with the five colour resources, and the name stays empty if none matches.
            // If two of them share a value, the later one in the array wins.
            int farbe = ((ColorDrawable) zeile.getBackground()).getColor();
            String farbname = "";
            for (int id : new int[]{R.color.check_rot, R.color.check_gruen, R.color.check_gelb, R.color.list1, R.color.list2}) {
                if (zeile.getContext().getColor(id) == farbe) {
                    farbname = zeile.getResources().getResourceEntryName(id);
                }
            }
            // For example, the first row of listeZeigtAnmeldungenMitZahlfarbe becomes "Name: Anna
            // Berg|   Registrierung: …|check_gruen".
            zeilen[i] = ((TextView) zeile.findViewById(R.id.name)).getText() + "|"
                    + ((TextView) zeile.findViewById(R.id.anmeldetext)).getText() + "|" + farbname;
        }
        return zeilen;
    }

    /** The details screen of a registration, loaded. */
    static Kalender_details details(String id) {
        // Kalender_details reads the registration from the "ID" extra; fertig lets its load finish
        // before the screen is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Kalender_details.class).putExtra("ID", id);
        Kalender_details activity = Robolectric.buildActivity(Kalender_details.class, intent).setup().get();
        fertig();
        return activity;
    }

    static Event_anmeldungen liste() {
        Event_anmeldungen activity = Robolectric.buildActivity(Event_anmeldungen.class).setup().get();
        fertig();
        return activity;
    }

    /** Starts the activity that the intent names. */
    static Activity starte(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so this starts whichever activity
        // the app chose, with the intent's extras.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Taps the button and starts the screen that it started. */
    static Activity folgeScreen(Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        // getNextStartedActivity is null when the tap started nothing, and starte then throws a
        // NullPointerException.
        return starte(shadowOf(activity).getNextStartedActivity());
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
        String[] zeilen = zeilen(liste().findViewById(R.id.list_eventanmeldungen));
        // The data file yields three rows for the default selection, and each row's colour name
        // follows how much of the price was paid.
        assertEquals(3, zeilen.length);
        assertEquals("Name: Anna Berg|   Registrierung: 02.11.2026 10:15\n   LOESCHID: L101\n   Anzahl: 1"
                + "\n   Eintrittspreis: 15.0 €\n   Bezahlt:           15.0 €\n   Rest:                0.0 € \n |check_gruen", zeilen[0]);
        assertEquals("Name: Bernd Kurz", zeilen[1].split("\\|")[0]);
        // paid "null" counts 0
        assertTrue(zeilen[1].endsWith("Bezahlt:           0.0 €\n   Rest:                20.0 € \n |check_rot"));
        // Paying more than the price gives a negative rest of -5.0, shown in check_gelb.
        assertTrue(zeilen[2].endsWith("Bezahlt:           20.0 €\n   Rest:                -5.0 € \n |check_gelb"));
    }

    @Test
    public void filterNachZustand() {
        Event_anmeldungen activity = liste();
        ViewGroup toggle = activity.findViewById(R.id.mstb_multi_id_events);
        ListView lv = activity.findViewById(R.id.list_eventanmeldungen);
        // Child 1 is the toggle's second button; its click only queues a new load, which runs in
        // fertig.
        toggle.getChildAt(1).performClick();
        fertig();
        String[] zeilen = zeilen(lv);
        assertEquals(2, zeilen.length);
        // The first row's minutes depend on the clock, so only the label is checked. The server
        // computes them from the registration's "ablauf" time.
        assertTrue(zeilen[0].startsWith("Name: Dora Wald|") && zeilen[0].contains("\n   Verbleibende Zeit: "));
        // paid "" counts 0; expired gives 0 minutes
        assertTrue(zeilen[1].contains("\n   Verbleibende Zeit: 0 Minuten\n   Eintrittspreis: 30.0 €\n   Bezahlt:           0.0 €"));
        toggle.getChildAt(2).performClick();
        // while the new load runs, the shown list stays as it was
        hintergrund.runAll();
        // runAll runs only doInBackground; onPostExecute waits on the paused main looper until
        // fertig idles it, so the adapter still holds the 2 old rows.
        assertEquals(2, lv.getAdapter().getCount());
        fertig();
        // With no registration in that state, the list shows one placeholder row with an empty
        // text and the list1 colour.
        assertEquals("Keine Einträge in dieser Spate!||list1", String.join(",", zeilen(lv)));
        toggle.getChildAt(0).performClick();
        fertig();
        assertEquals(3, zeilen(lv).length);
    }

    @Test
    public void zeileOeffnetBuchung() {
        Event_anmeldungen activity = liste();
        ListView lv = activity.findViewById(R.id.list_eventanmeldungen);
        // Position 1 is the second row, so its ID 102 and event ID 1 must reach eventbuchung as
        // extras.
        shadowOf(lv).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(eventbuchung.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", intent.getStringExtra("ID"));
        assertEquals("1", intent.getStringExtra("EVENTID1"));
        ((ViewGroup) activity.findViewById(R.id.mstb_multi_id_events)).getChildAt(2).performClick();
        fertig();
        shadowOf(lv).performItemClick(0);
        // Tapping the placeholder row of an empty state starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detailsMitOptionen() {
        Kalender_details activity = details("101");
        assertEquals("Anmelde ID:     101\nLogin Passwort: anna7\nName:           Anna Berg"
                + "\nTag / Zeit :    13.03.2027  19:00 Uhr\nEmail Support : yes\ngestartet :     nein\nbeendet :       nein"
                + "\nStart :         18:30\nEnde :          22:00\nDauer :         3,5 h\n"
                + "\nT-Shirt : 2\nEssen : \nParkplatz : 1",
                ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertTrue(activity.findViewById(R.id.button_manuell_speichern).isEnabled());
        // Registration 102 opens with the message button disabled, unlike 101.
        assertFalse(details("102").findViewById(R.id.button_manuell_speichern).isEnabled());
    }

    @Test
    public void nachrichtSenden() throws Exception {
        Activity nachricht = folgeScreen(details("101"), R.id.button_manuell_speichern);
        ((EditText) nachricht.findViewById(R.id.nachricht_text)).setText("Bitte bis Freitag zahlen");
        nachricht.findViewById(R.id.button_senden).performClick();
        fertig();
        // The server records each message as "ID: text", so this shows that the ID and the text,
        // spaces included, arrived decoded.
        assertEquals("[101: Bitte bis Freitag zahlen]", server.nachrichten.toString());
        assertEquals("Nachricht wurde gesendet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anmeldungLoeschen() throws Exception {
        Kalender_details details = details("103");
        Activity loeschen = folgeScreen(details, R.id.button5);
        // The details screen finishes itself when it opens the delete screen.
        assertTrue(details.isFinishing());
        loeschen.findViewById(R.id.button_loeschen).performClick();
        fertig();
        assertTrue(loeschen.isFinishing());
        // The server removed registration 103 from its in-memory data, so a freshly loaded list
        // has 2 rows instead of 3.
        assertFalse(server.daten.getJSONArray("anmeldungen").toString().contains("\"103\""));
        assertEquals(2, zeilen(liste().findViewById(R.id.list_eventanmeldungen)).length);
    }

    @Test
    public void menueOeffnetListe() {
        for (Activity activity : new Activity[]{liste(), details("101")}) {
            // The PopupMenu only supplies an empty Menu for the activity to inflate into; it is
            // never shown.
            Menu menu = new PopupMenu(activity, null).getMenu();
            activity.onCreateOptionsMenu(menu);
            assertEquals("Eventanmeldungen", menu.getItem(0).getTitle());
            activity.onOptionsItemSelected(menu.getItem(0));
            assertEquals(Event_anmeldungen.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void fehlerZeigenToast() throws Exception {
        String fehler = "Fehler beim Datenabruf \n hinterlege bitte deinen API Schlüssel";
        // Removing a field of the first registration makes the app's JSON parsing fail, and the
        // exception message is appended to the toast. The list's toast starts with the hint about
        // the API key; the details toast has no such hint.
        server.daten.getJSONArray("anmeldungen").getJSONObject(0).remove("anzahl");
        liste();
        assertEquals(fehler + "No value for anzahl", ShadowToast.getTextOfLatestToast());
        server.daten.getJSONArray("anmeldungen").getJSONObject(0).remove("password");
        details("101");
        assertEquals("Fehler beim Datenabruf No value for password", ShadowToast.getTextOfLatestToast());
        // A key unlike the app's makes the server answer 403, so HttpHandler returns null and the
        // list shows the key hint without an exception message.
        server.daten.put("apikey", "anderer-schluessel");
        liste();
        assertEquals(fehler, ShadowToast.getTextOfLatestToast());
        // With the server stopped, the connection fails, and the details screen shows its other
        // error text.
        server.stop();
        details("101");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fehler beim Datenabruf. Entweder"));
    }
}
