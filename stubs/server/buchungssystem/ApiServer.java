// Stand-in for the booking system's API server, which can't be had here: answers the app's
// requests (HttpHandler) from a JSON data file, checks the API key, computes the minutes left of
// unconfirmed registrations, records messages and deletes registrations in memory.
package buchungssystem;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApiServer {
    /** The data file: "apikey", "events" (fields of each event by id) and "anmeldungen". */
    public final JSONObject daten;
    /** The messages received, each as "ID: text". */
    public final List<String> nachrichten = new ArrayList<>();
    private final HttpServer http;

    /** Serves the data file at the host, port and path of adresse, e.g. http://localhost:8089/api. */
    public ApiServer(String datei, String adresse) throws IOException, JSONException {
        daten = new JSONObject(new String(Files.readAllBytes(Paths.get(datei)), StandardCharsets.UTF_8));
        URI uri = URI.create(adresse);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext(uri.getPath(), this::beantworte);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void beantworte(HttpExchange exchange) throws IOException {
        Map<String, String> parameter = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String paar : (query == null ? "" : query).split("&")) {
            String[] teile = paar.split("=", 2);
            parameter.put(URLDecoder.decode(teile[0], "UTF-8"), teile.length > 1 ? URLDecoder.decode(teile[1], "UTF-8") : "");
        }
        int status = 403;
        JSONObject antwort = null;
        synchronized (this) {
            try {
                if (daten.getString("apikey").equals(parameter.get("apikey"))) {
                    antwort = anfrage(String.valueOf(parameter.get("anfrage")), String.valueOf(parameter.get("id")),
                            String.valueOf(parameter.get("text")));
                    status = antwort == null ? 404 : 200;
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        byte[] body = antwort == null ? new byte[0] : antwort.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one request, or null for an unknown request or id. */
    private JSONObject anfrage(String anfrage, String id, String text) throws JSONException {
        JSONArray anmeldungen = daten.getJSONArray("anmeldungen");
        String zustand = anfrage.replaceFirst("^event_", "");
        if (!zustand.equals(anfrage) && Arrays.asList("angemeldet", "unbestaetigt", "warteliste").contains(zustand)) {
            JSONArray liste = new JSONArray();
            for (int i = 0; i < anmeldungen.length(); i++) {
                JSONObject gespeichert = anmeldungen.getJSONObject(i);
                if (gespeichert.getString("EVENTID").equals(id) && gespeichert.getString("status").equals(zustand)) {
                    JSONObject anmeldung = new JSONObject(gespeichert.toString());
                    if (anmeldung.has("ablauf")) {
                        long minuten = Duration.between(Instant.now(), Instant.parse(anmeldung.getString("ablauf"))).toMinutes();
                        anmeldung.put("verbleibend", String.valueOf(Math.max(0, minuten)));
                    }
                    liste.put(anmeldung);
                }
            }
            return new JSONObject().put("eventanmeldungen", liste);
        }
        for (int i = 0; i < anmeldungen.length(); i++) {
            JSONObject anmeldung = anmeldungen.getJSONObject(i);
            if (!anmeldung.getString("ID").equals(id)) {
                continue;
            }
            switch (anfrage) {
                case "anmeldung_details":
                    JSONObject details = new JSONObject(anmeldung.toString());
                    JSONObject event = daten.getJSONObject("events").getJSONObject(anmeldung.getString("EVENTID"));
                    for (Iterator<String> felder = event.keys(); felder.hasNext(); ) {
                        String feld = felder.next();
                        details.put(feld, event.get(feld));
                    }
                    return new JSONObject().put("anmeldung_details", new JSONArray().put(details));
                case "nachricht":
                    nachrichten.add(id + ": " + text);
                    return new JSONObject().put("nachricht", "gesendet");
                case "anmeldung_loeschen":
                    anmeldungen.remove(i);
                    return new JSONObject().put("geloescht", id);
                default:
                    return null;
            }
        }
        return null;
    }
}
