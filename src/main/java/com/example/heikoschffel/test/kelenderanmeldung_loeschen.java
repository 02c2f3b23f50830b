/*
 * Confirmation screen for deleting the registration in the "ID" extra. A tap on the delete button
 * sends the request "anmeldung_loeschen" for that ID through HttpHandler on a background
 * AsyncTask. A non-null answer shows a success toast and closes the screen; null leaves it open
 * with an error toast.
 */
package com.example.heikoschffel.test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Deletes the registration whose ID arrives as the "ID" extra once the user confirms.
 */
public class kelenderanmeldung_loeschen extends AppCompatActivity {
    private String TAG = kelenderanmeldung_loeschen.class.getSimpleName();
    /**
     * Static and overwritten in every onCreate, so the task's callbacks use whatever the latest
     * instance of this screen stored. It holds the application context, which the toasts use.
     */
    private static android.content.Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kelenderanmeldung_loeschen);
        context = getApplicationContext();

        // getExtras() is null for an intent without extras, and that throws here, so the starting
        // screen must put "ID".
        final String ID = getIntent().getExtras().getString("ID");
        ((TextView) findViewById(R.id.loeschen_text)).setText("Anmeldung " + ID + " wirklich löschen?");
        Button btn_loeschen = findViewById(R.id.button_loeschen);
        btn_loeschen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap starts its own task, so two taps send two delete requests for the same
                // ID.
                new DeleteRegistration().execute(ID);
            }
        });
    }

    private class DeleteRegistration extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            HttpHandler sh = new HttpHandler();
            return sh.makeServiceCall(context, "anmeldung_loeschen", strings[0], "");
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Any non-null body counts as success; its content is not inspected.
            if (jsonStr != null) {
                Toast.makeText(context, "Anmeldung wurde gelöscht", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Log.e(TAG, "Fehler beim Löschen");
                Toast.makeText(context, "Fehler beim Löschen der Anmeldung", Toast.LENGTH_LONG).show();
            }
        }
    }
}
