/*
 * Shows the event registrations for one state (registered, unconfirmed or waiting list), chosen
 * with a three-state toggle, and opens the booking screen for a tapped row. Each load runs a
 * GetAnmeldungen task. On a worker thread it calls HttpHandler.makeServiceCall with a request key
 * and the event ID from API_Handler, then parses the "eventanmeldungen" array into rows. On the UI
 * thread it then binds a new SimpleAdapter whose getView colours each row by payment state or
 * remaining time. The static context is set in onCreate before the first task starts, and both the
 * worker and the adapter read it.
 */
package com.example.heikoschffel.test;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event_anmeldungen extends AppCompatActivity {

    private String TAG = Event_anmeldungen.class.getSimpleName();
    private ListView lv;
    /**
     * Application context, assigned in onCreate before any task is started, and read from the
     * worker thread and from getView.
     */
    private static android.content.Context context;
    /**
     * Computes the total price of a registration; element [0] of its result is parsed as a double.
     */
    eventprice ep= new eventprice();

    /**
     * Rows for the SimpleAdapter, each with the keys ID, Name, Anmeldetext, Zahlfarbe and
     * EVENTID1. Each load replaces it in onPostExecute.
     */
    ArrayList<HashMap<String, String>> Termine;
    /**
     * Handles the options-menu selections passed on from onOptionsItemSelected.
     */
    SidebarHandler sidebarHandler= new SidebarHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.eventanmeldungen);
        // Must be non-null before the first onPostExecute: if the first load fails, zeilen stays
        // null and this empty list is bound instead.
        Termine = new ArrayList<>();
        lv = findViewById(R.id.list_eventanmeldungen);

        // Filtermenu Toggle Button

        MultiStateToggleButton b = findViewById(R.id.mstb_multi_id_events);
        b.setColorRes(R.color.black, R.color.grey);
        // Index 0 matches case 0 of the listener and the initial load below, so the selected
        // button and the first list agree.
        b.setElements(R.array.events, 0); // button0 selected by default


// if we want to listen for states changes
        b.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                // reload the list for the selected registration state
                switch(value) {
                    // Each state change starts a fresh task; the request key picks the server-side
                    // list.
                    case 0:
                        new GetAnmeldungen().execute("event_angemeldet");
                        break;
                    case 1:
                        new GetAnmeldungen().execute("event_unbestaetigt");
                        break;
                    case 2:
                        new GetAnmeldungen().execute("event_warteliste");
                        break;
                    // Any value outside 0 to 2 falls back to the registered list.
                    default:
                        new GetAnmeldungen().execute("event_angemeldet");
                }


            }


            });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The item is the HashMap row built in doInBackground, so the keys ID and EVENTID1
                // are always present.
                Map<String, Object> map = (Map<String, Object>) lv.getItemAtPosition(position);
                String ID = (String) map.get("ID");
                String EVENTID1 = (String) map.get("EVENTID1");
                // The placeholder row for an empty list has ID "", so tapping it opens nothing.
                if (!ID.equals("")) {


                    Intent kalender_details = new Intent(Event_anmeldungen.this, eventbuchung.class);

                    //Übergabe der variablen ID an die 2te activity
                    kalender_details.putExtra("ID", ID);
                    kalender_details.putExtra("EVENTID1", EVENTID1);

                    //zu starten der activity
                    startActivity(kalender_details);
                }
            }


        });
        // Initial load; it uses the same key as toggle index 0.
        new GetAnmeldungen().execute("event_angemeldet");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Dieses Menue wird fuer den Klapppunkt rechts oben in der ActionBar erstellt und angezeigt
        getMenuInflater().inflate(R.menu.main_menue, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        sidebarHandler.sidebaronoptionselected(item,this);
        // Delegates to the sidebar handler and then always reports the item as not consumed.
        return false;
    }



    /**
     * Fetches the registrations for the request key in strings[0] and replaces Termine.
     * onPostExecute runs even when the fetch or parse failed.
     */
    private class GetAnmeldungen extends AsyncTask<String, Void, Void> {
        /** This load's rows, filled on the worker and handed to Termine in onPostExecute. */
        ArrayList<HashMap<String, String>> zeilen;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String...strings) {
            HttpHandler sh = new HttpHandler();
            API_Handler api_handler=new API_Handler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(context,strings[0],api_handler.getEVENTID(Event_anmeldungen.this),"");

            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Made only after the response parsed as an object. A null response or
                    // invalid JSON leaves the previous rows, but a missing "eventanmeldungen"
                    // array leaves the list empty.
                    zeilen = new ArrayList<>();
                    // Getting JSON Array node
                    //hier ist erhebliches verbesserungspotential
                    JSONArray termine = jsonObj.getJSONArray("eventanmeldungen");
                    // Reset for each row, so a row whose name is empty gets "". The placeholder
                    // row only appears when the loop did not run, so it always gets "".
                    String Zahlfarbe = "";
                    // looping through all registrations
                    for (int i = 0; i < termine.length(); i++) {
                        // Each getString below throws JSONException if its key is missing. That
                        // ends the whole loop, and zeilen keeps only the rows added before the
                        // failure. onPostExecute shows that partial list.
                        JSONObject c = termine.getJSONObject(i);


                        // Reset per row, so a row with an empty name shows no name and its text is
                        // only the trailing newline.
                        String Name = "";
                        Zahlfarbe = "";
                        String name = c.getString("name");
                        String registrierung= c.getString("registrierung");
                        String loeschid= c.getString("loeschid");
                        String anzahl= c.getString("anzahl");
                        String ID = c.getString("ID");
                        String option1= c.getString("option1");
                        String option2= c.getString("option2");
                        String option3= c.getString("option3");
                        String option4= c.getString("option4");
                        String option5= c.getString("option5");
                        String option6= c.getString("option6");
                        String option7= c.getString("option7");
                        String option8= c.getString("option8");
                        String EVENTID1= c.getString("EVENTID");





                        String Anmeldetext = "";


                        HashMap<String, String> zeile = new HashMap<>();

                        if (!name.equals("")) {
                            Name = "Name: " + name;
                            Anmeldetext = "   Registrierung: " + registrierung;
                            Anmeldetext += "\n   LOESCHID: " + loeschid;
                            Anmeldetext += "\n   Anzahl: " + anzahl;
                            // "verbleibend" is read only for the unconfirmed list, so other lists
                            // need not send it.
                            if(strings[0].equals("event_unbestaetigt")){
                                String verbleibend = c.getString("verbleibend");
                                Anmeldetext += "\n   Verbleibende Zeit: " + verbleibend + " Minuten";
                            }
                            // The price and payment lines and the row colour are only produced
                            // when the event is marked as costing ("1"); otherwise Zahlfarbe stays
                            // "".
                            if(api_handler.getEVENT_kostet(context).equals("1")){
                                Double bez=0.0;

                                String bezahlt = c.getString("bezahlt");


                                // "bezahlt" holds cents: "2500" becomes 25.0. An empty value or
                                // the text "null" leaves the amount paid at 0.0.
                                if(!bezahlt.equals("") && !bezahlt.equals(null) && !bezahlt.equals("null")){
                                    bez=Double.parseDouble(bezahlt)/100;
                                }

                                // The total price depends on the count and the eight option values
                                // of this registration.
                                Double gespreis= Double.parseDouble(ep.eventprice(Context.getAppContext(), anzahl, option1,option2,
                                        option3,option4, option5,option6,option7, option8)[0]);
                                // Example: a total of 30.0 with 25.0 paid gives a balance of 5.0,
                                // which sets "rot" below.
                                Double Restbetrag= gespreis-bez;


                                // Plain Double concatenation, so amounts print like "30.0 €"
                                // rather than with two fixed decimals.
                                String Eintrittspreis=gespreis+" €";
                                String Bezahlt=bez+" €";
                                String REST=(Restbetrag+" €");


                                    Anmeldetext += "\n   Eintrittspreis: "+Eintrittspreis+
                                           "\n   Bezahlt:           "+Bezahlt +
                                            "\n   Rest:                "+REST+" ";

                                // A balance still owed gives "rot", an exact zero gives "gruen",
                                // and an overpayment gives "gelb"; getView maps these to
                                // check_rot, check_gruen and check_gelb.
                                if(Restbetrag>0){
                                    Zahlfarbe="rot";
                                }
                                if(Restbetrag==0){
                                    Zahlfarbe="gruen";
                                }
                                if(Restbetrag<0){
                                    Zahlfarbe="gelb";
                                }
                            }


                        }
                        // Appended to every row, including unnamed ones, to add spacing below the
                        // text.
                        Anmeldetext+="\n ";
                        zeile.put("ID", ID);
                        zeile.put("Name", Name);
                        zeile.put("Anmeldetext", Anmeldetext);
                        zeile.put("Zahlfarbe", Zahlfarbe);
                        zeile.put("EVENTID1", EVENTID1);

                        zeilen.add(zeile);

                    }



                    // A placeholder row is added only when the array is empty. Its empty ID keeps
                    // it from being clicked, and its empty Zahlfarbe gives it the striped
                    // background.
                    if (termine.length()==0){
                        HashMap<String, String> zeile = new HashMap<>();
                        zeile.put("ID", "");
                        zeile.put("Name", "Keine Einträge in dieser Spate!");
                        zeile.put("Anmeldetext", "");
                        zeile.put("Zahlfarbe", Zahlfarbe);
                        zeile.put("EVENTID1", "");
                        zeilen.add(zeile);
                    }
                } catch (final JSONException e) {
                    // Reached on invalid JSON, a missing array or a missing field; zeilen is then
                    // null or holds only the rows parsed so far.
                    Log.e(TAG, "Fehler beim Datenabruf \n hinterlege bitte deinen API Schlüssel");
                    // doInBackground runs off the UI thread, so the Toast is posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Fehler beim Datenabruf \n hinterlege bitte deinen API Schlüssel" + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Fehler beim Datenabruf \n hinterlege bitte deinen API Schlüssel");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Fehler beim Datenabruf \n hinterlege bitte deinen API Schlüssel", Toast.LENGTH_LONG).show();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A failed load with no rows keeps the previous Termine, so the old list is rebound
            // unchanged.
            if (zeilen != null) {
                Termine = zeilen;
            }

            // SimpleAdapter binds pairwise up to the length of "to", so only Name and Anmeldetext
            // are shown; ID and Zahlfarbe stay in the row for the click handler and getView.
            String[] from = {"Name", "Anmeldetext", "ID", "Zahlfarbe"};
            final int[] to = {R.id.name, R.id.anmeldetext};
            final ListAdapter adapter = new SimpleAdapter(Event_anmeldungen.this, Termine,
                    R.layout.list_eventanmeldungen, from, to) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // row background depends on payment state or remaining time
                    HashMap<String, Object> obj = (HashMap<String, Object>) this.getItem(position);
                    String Zahlfarbe= (String) obj.get("Zahlfarbe");
                    // The map's toString joins all fields, so the checks below search the whole
                    // row. A remaining time of "0" gives "Verbleibende Zeit: 0 Minuten" and red;
                    // "12" gives yellow.
                    String value = obj.toString();
                    // Empty means the price block did not run (free event, unnamed row or
                    // placeholder), so remaining time or alternating stripes decide the colour.
                    if (Zahlfarbe.equals("")){

                        if (value.contains("Verbleibende Zeit: 0")) {
                            // Context.getColor(int) exists only from API 23, so older devices keep
                            // the layout's own background.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                view.setBackgroundColor(context.getColor(R.color.check_rot));
                            }
                        } else if (value.contains("Verbleibende Zeit: ")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                view.setBackgroundColor(context.getColor(R.color.check_gelb));
                            }
                        } else if (position % 2 == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                view.setBackgroundColor(context.getColor(R.color.list1));
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                view.setBackgroundColor(context.getColor(R.color.list2));
                            }
                        }


                    }

                    else{
                        // A non-empty Zahlfarbe is always one of "rot", "gruen" or "gelb", so
                        // exactly one branch applies.
                        if(Zahlfarbe.equals("rot")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                view.setBackgroundColor(context.getColor(R.color.check_rot));
                            }
                        }

                        if(Zahlfarbe.equals("gruen")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                view.setBackgroundColor(context.getColor(R.color.check_gruen));
                            }
                        }

                        if(Zahlfarbe.equals("gelb")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                view.setBackgroundColor(context.getColor(R.color.check_gelb));
                            }
                        }

                    }
                    return view;
                }
            };
            // Each load installs a new adapter, replacing the previous list entirely.
            lv.setAdapter(adapter);
        }
    }
}
