package com.example.heikoschffel.test;

/**
 * One registration's booking, opened from the registration list: the details screen.
 */
public class eventbuchung extends Kalender_details {
}
