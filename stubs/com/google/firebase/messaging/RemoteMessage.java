package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for a Firebase message (see FirebaseMessagingService): the data it came with.
 */
public class RemoteMessage {
    public final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }
}
