/*
 * Subclasses opt in by overriding needLocation. This base class then starts a LocationHelper in
 * onStart, stops it in onStop and releases it in onDestroy, so lookups run only while the page is
 * visible.
 */
package com.brinotia.jb.makeexpression.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import common.support.location.LocationHelper;
import common.support.location.bean.Location;

/**
 * A page that may want the device's place: when needLocation() says so and the location
 * permission is held, the place is looked up once on start and kept in location.
 */
public abstract class LocationActivity extends AppCompatActivity {
    protected Location location;
    private LocationHelper helper;

    protected boolean needLocation() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once a place has arrived, location is non-null and later starts skip the lookup; without
        // coarse-location permission nothing is requested here.
        if (needLocation() && location == null && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The helper is created once and reused across restarts; its listener overwrites
            // location with each result.
            if (helper == null) {
                helper = new LocationHelper(this);
                helper.setLocationListener(l -> location = l);
            }
            helper.startLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // helper stays null if a lookup never started, and then both stop and release are skipped.
        if (helper != null) {
            helper.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.release();
        }
    }
}
