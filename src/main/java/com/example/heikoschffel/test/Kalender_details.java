/*
 * Shows the details of one registration, whose ID comes from the "ID" extra of the launching
 * intent. onCreate wires a message button and a delete button that pass that ID on to their
 * screens, disables the message button, and starts GetAnmeldungDetails. On a worker thread the
 * task requests "anmeldung_details" for the ID and copies each field into a fixed slot of
 * detail_array. On the UI thread onPostExecute enables the message button when slot 10 is "yes"
 * and writes the slots into the text view. detail_array is the only state shared between the two
 * threads, and AsyncTask runs onPostExecute after doInBackground.
 */
package com.example.heikoschffel.test;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kalender_details extends AppCompatActivity {
    private String TAG = Kalender_details.class.getSimpleName();
    private Button   btn_message;


    /**
     * Slots 0 to 10 hold the base fields and slots 20 to 31 hold the options. Labels at 20 to 23
     * pair with values at 24 to 27, and labels at 28 and 29 pair with values at 30 and 31.
     * Unfilled slots stay null and print as "null".
     */
    String[] detail_array = new String[50];
    private Button btn_delete;

    private TextView Anmeldedetails;
    /**
     * Application context, set in onCreate before the task starts and used by the worker's service
     * call.
     */
    private static android.content.Context context;
    SidebarHandler sidebarHandler= new SidebarHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kalender_details);
        context = getApplicationContext();


        //die einstellungen der vorherigen Activity werden geholt
        Intent receiveintent= getIntent();
        //extrakt der Daten
        Bundle bundle=receiveintent.getExtras();
        //extrakt des speziellen Strings aus dem Bundle
        final String ID = bundle.getString("ID");




        //übernahme aus der Activity
        Anmeldedetails = findViewById(R.id.textView);
        //Buttons werden geholt
        btn_message = findViewById(R.id.button_manuell_speichern);
        // Delete button; it starts the delete screen with the same ID.
        btn_delete = findViewById(R.id.button5);

        //Werte der letzten Activity werden geholt und an diejenigen der aktuellen Activity gereicht

        btn_message.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Kalender_details.this, message_kalenderanmeldung.class);
                intent.putExtra("ID", ID);

                startActivity(intent);

            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                        Intent intent = new Intent(Kalender_details.this, kelenderanmeldung_loeschen.class);
                intent.putExtra("ID", ID);

                startActivity(intent);
                // Closes this screen after starting the delete screen, so going back does not
                // return to the details of a registration being deleted.
                finish();
            }
        });

        // Kept disabled until onPostExecute finds support email set to "yes".
        btn_message.setEnabled(false);

        // Temporary text until the load finishes; onPostExecute replaces the whole text.
        Anmeldedetails.setText("Reservierungsnummer: " + ID);

        // Arrives in doInBackground as strings[0], the request key, and strings[1], the
        // registration ID.
        new GetAnmeldungDetails().execute("anmeldung_details",ID);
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
        // Delegates to the sidebar handler and always reports the item as not consumed.
        return false;
    }


    /**
     * Loads one registration's details into detail_array and then renders them; onPostExecute runs
     * whether or not the load succeeded.
     */
    private class GetAnmeldungDetails extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String...strings) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(context,strings[0],strings[1],"");

            // Logs only whether a response arrived, not its content.
            Log.e(TAG, "Response from url received: " + (jsonStr != null));
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray termine = jsonObj.getJSONArray("anmeldung_details");


                    // looping through all entries of the registration
                    for (int i = 0; i < termine.length(); i++) {
                        // Every element writes to the same slots, so with several elements the
                        // last one wins; an empty array leaves every slot null.
                        JSONObject c = termine.getJSONObject(i);


                        String name;
                        // A missing key throws JSONException and ends the parse; slots written
                        // before that keep their values, later ones stay null.
                        name = c.getString("name");

                        detail_array[0] = name;

                        String password;
                        password = c.getString("password");

                        detail_array[1] = password;

                        String tag;
                        tag = c.getString("tag");

                        detail_array[2] = tag;
                        String zeit;
                        zeit = c.getString("zeit");

                        detail_array[3] = zeit;
                        String start;
                        start = c.getString("start");

                        detail_array[4] = start;

                        String ende;
                        ende = c.getString("ende");

                        detail_array[5] = ende;
                        String dauer;
                        dauer = c.getString("dauer");

                        detail_array[6] = dauer;
                        String ID;
                        ID = c.getString("ID");

                        detail_array[7] = ID;
                        String started;
                        started = c.getString("started");

                        detail_array[8] = started;
                        String finished;
                        finished = c.getString("finished");

                        detail_array[9] = finished;

                        String emailsupport;
                        emailsupport = c.getString("emailsupport");

                        detail_array[10] = emailsupport;

                        //Sonderfall für Optionen im Kalender
                        String optionkurz1 ;
                        optionkurz1 = c.getString("optionkurz1");
                        detail_array[20]=optionkurz1;

                        String optionkurz2 ;
                        optionkurz2 = c.getString("optionkurz2");
                        detail_array[21]=optionkurz2;

                        String optionkurz3 ;
                        optionkurz3 = c.getString("optionkurz3");
                        detail_array[22]=optionkurz3;

                        String optionkurz4 ;
                        optionkurz4 = c.getString("optionkurz4");
                        detail_array[23]=optionkurz4;

                        String optionkurz5 ;
                        optionkurz5 = c.getString("optionkurz5");
                        // The fifth and sixth option labels go to slots 28 and 29 rather than
                        // after slot 23, and their values go to 30 and 31.
                        detail_array[28]=optionkurz5;


                        String optionkurz6 ;
                        optionkurz6 = c.getString("optionkurz6");
                        detail_array[29]=optionkurz6;



                        String option1 ;
                        option1 = c.getString("option1");
                        detail_array[24]=option1;


                        String option2 ;
                        option2 = c.getString("option2");
                        detail_array[25]=option2;


                        String option3 ;
                        option3 = c.getString("option3");
                        detail_array[26]=option3;

                        String option4 ;
                        option4 = c.getString("option4");
                        detail_array[27]=option4;

                        String option5 ;
                        option5 = c.getString("option5");
                        detail_array[30]=option5;

                        String option6 ;
                        option6 = c.getString("option6");
                        detail_array[31]=option6;




                    }
                } catch (final JSONException e) {
                    // Also reached when a field is missing, so the screen may show a mix of loaded
                    // values and "null".
                    Log.e(TAG, "Fehler beim Datenabruf" + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Fehler beim Datenabruf " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Fehler beim Datenabruf ");
                // A null response leaves detail_array untouched, so every detail prints as "null".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Fehler beim Datenabruf. Entweder hast du hierfür keine Berechtigung oder deine Internetverbindung ist zu schlecht.",
                                Toast.LENGTH_LONG).show();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            //wenn die email für support vorhanden ist wird der button aktiviert
            if("yes".equals(detail_array[10])){
                btn_message.setEnabled(true);
            }

            String optionstexte="";
            // An option is listed only when its label is non-null, non-empty, not a single space
            // and not the text "null". For example, label "Size" with value "L" appends "\nSize :
            // L"; the value itself is not checked.
            if(detail_array[20] != null && !detail_array[20].isEmpty() && !detail_array[20].equals(" ") && !detail_array[20].equals("null")) {
                optionstexte+="\n"+detail_array[20] + " : " + detail_array[24];
            }
            if(detail_array[21] != null && !detail_array[21].isEmpty() && !detail_array[21].equals(" ") && !detail_array[21].equals("null")) {
                optionstexte+="\n"+detail_array[21]+ " : " + detail_array[25];
            }
            if(detail_array[22] != null && !detail_array[22].isEmpty() && !detail_array[22].equals(" ") && !detail_array[22].equals("null")) {
                optionstexte+="\n"+detail_array[22]+ " : " + detail_array[26];
            }
            if(detail_array[23] != null && !detail_array[23].isEmpty() && !detail_array[23].equals(" ") && !detail_array[23].equals("null")) {
                optionstexte+="\n"+detail_array[23]+ " : " + detail_array[27];
            }
            if(detail_array[28] != null && !detail_array[28].isEmpty() && !detail_array[28].equals(" ") && !detail_array[28].equals("null")) {
                optionstexte+="\n"+detail_array[28]+ " : " + detail_array[30];
            }

            // Sixth option: label slot 29 with value slot 31; all option lines are appended in
            // slot order below the fixed fields.
            if(detail_array[29] != null && !detail_array[29].isEmpty() && !detail_array[29].equals(" ") && !detail_array[29].equals("null")) {
                optionstexte+="\n"+detail_array[29]+ " : " + detail_array[31];
            }

            //textfeld wird gefüllt um die Anmeldedetails auf dem Bildschirm darzustellen
            Anmeldedetails.setText("Anmelde ID:     " + detail_array[7] +
                    "\nLogin Passwort: " + detail_array[1] +
                    "\nName:           " + detail_array[0] +
                    "\nTag / Zeit :    " + detail_array[2] +"  "+ detail_array[3]+" Uhr"+
                    "\nEmail Support : " + detail_array[10] +
                    "\ngestartet :     " + detail_array[8] +
                    "\nbeendet :       " + detail_array[9] +
                    "\nStart :         " + detail_array[4] +
                    "\nEnde :          " + detail_array[5] +
                    "\nDauer :         "+detail_array[6]+ "\n" +
                    optionstexte);
        }

    }



}
