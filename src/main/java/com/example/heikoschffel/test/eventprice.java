package com.example.heikoschffel.test;

/**
 * Prices of a registration, from the prices in API_Handler's settings.
 */
public class eventprice {

    /** [0]: anzahl × entry price plus each option's count × its price, in euros. */
    public String[] eventprice(android.content.Context context, String anzahl, String option1, String option2,
                               String option3, String option4, String option5, String option6, String option7,
                               String option8) {
        API_Handler api_handler = new API_Handler();
        String[] optionen = {option1, option2, option3, option4, option5, option6, option7, option8};
        String[] preise = api_handler.getOPTIONSPREISE(context);
        double gesamt = anzahl(anzahl) * Double.parseDouble(api_handler.getEINTRITTSPREIS(context));
        for (int i = 0; i < optionen.length; i++) {
            gesamt += anzahl(optionen[i]) * Double.parseDouble(preise[i]);
        }
        return new String[]{String.valueOf(gesamt)};
    }

    /** An empty count is 0. */
    private double anzahl(String wert) {
        return wert.isEmpty() ? 0 : Double.parseDouble(wert);
    }
}
