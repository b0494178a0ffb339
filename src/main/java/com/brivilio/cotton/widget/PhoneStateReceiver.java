package com.brivilio.cotton.widget;

/**
 * Phone state (incoming call) notices for the player screens; only the listener they implement
 * is used.
 */
public class PhoneStateReceiver {

    public interface PhoneListener {
        void idle();

        void calling();
    }
}
