/*
 * Screen for writing a message to the registration in the "ID" extra. The send button passes the
 * ID and the typed text to a background AsyncTask, which sends the request "nachricht" through
 * HttpHandler. A non-null answer shows a success toast and closes the screen; null leaves it open
 * with an error toast.
 */
package com.example.heikoschffel.test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Sends a message to the registration whose ID arrives as the "ID" extra.
 */
public class message_kalenderanmeldung extends AppCompatActivity {
    private String TAG = message_kalenderanmeldung.class.getSimpleName();
    /**
     * Static and overwritten in every onCreate, so the task's callbacks use the application
     * context that the latest instance stored.
     */
    private static android.content.Context context;
    private EditText nachricht;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_kalenderanmeldung);
        context = getApplicationContext();

        // The intent must carry extras, or getExtras() is null and this throws.
        final String ID = getIntent().getExtras().getString("ID");
        nachricht = findViewById(R.id.nachricht_text);
        Button btn_senden = findViewById(R.id.button_senden);
        btn_senden.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is read at tap time, not when the screen opened. The ID and the text go
                // in the order SendMessage reads them.
                new SendMessage().execute(ID, nachricht.getText().toString());
            }
        });
    }

    /** strings[0] is the registration ID, strings[1] the message. */
    private class SendMessage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            HttpHandler sh = new HttpHandler();
            // An empty message is still sent, with an empty text parameter.
            return sh.makeServiceCall(context, "nachricht", strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Any non-null body counts as sent; its content is not inspected.
            if (jsonStr != null) {
                Toast.makeText(context, "Nachricht wurde gesendet", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Log.e(TAG, "Fehler beim Senden");
                Toast.makeText(context, "Fehler beim Senden der Nachricht", Toast.LENGTH_LONG).show();
            }
        }
    }
}
