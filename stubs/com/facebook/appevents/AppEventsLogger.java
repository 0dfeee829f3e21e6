// Stand-in for the Facebook SDK's AppEventsLogger: records and logs app activation, purchases and events.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }

    public static final List<Event> events = new CopyOnWriteArrayList<>();

    /**
     * Unlike the Facebook SDK, which uploads events, this only adds them to the static events list
     * and logs them.
     */
    private static void record(String name, Double value, Bundle params) {
        events.add(new Event(name, value, params));
        Log.d("FacebookAppEvents", name + " " + value + " " + params);
    }

    public static void activateApp(Application app) {
        record("fb_mobile_activate_app", null, null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Bundle b = new Bundle();
        b.putString("fb_currency", currency.getCurrencyCode());
        record("fb_mobile_purchase", amount.doubleValue(), b);
    }

    public void logEvent(String name, double valueToSum, Bundle parameters) {
        record(name, valueToSum, parameters);
    }
}
