/*
 * Stand-in for Google Play Services: the location API (a) and its fused location provider (b),
 * which hands on to the device's own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.m;

public final class h {
    public static final h a = new h();
    public static final Fused b = new Fused();

    private h() {
    }

    public static final class Fused {
        private static LocationManager manager(m client) {
            return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        }

        /** The newest last known location of the device's enabled providers, or null. */
        public Location a(m client) {
            Location last = null;
            LocationManager manager = manager(client);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            return last;
        }

        /** Requests updates from every enabled provider of the device, at the request's fastest interval. */
        public void a(m client, LocationRequest request, final g listener) {
            a(client, listener);
            LocationListener deviceListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.a(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            client.listeners.put(listener, deviceListener);
            LocationManager manager = manager(client);
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, request.fastestInterval, 0f, deviceListener, Looper.getMainLooper());
            }
        }

        /** Removes the listener's updates. */
        public void a(m client, g listener) {
            LocationListener deviceListener = client.listeners.remove(listener);
            if (deviceListener != null) {
                manager(client).removeUpdates(deviceListener);
            }
        }
    }
}
