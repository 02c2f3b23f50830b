package com.example.heikoschffel.test;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

/**
 * Handles the action bar menu R.menu.main_menue for every screen.
 */
public class SidebarHandler {

    public void sidebaronoptionselected(MenuItem item, Activity activity) {
        if (item.getItemId() == R.id.eventanmeldungen) {
            activity.startActivity(new Intent(activity, Event_anmeldungen.class));
        }
    }
}
