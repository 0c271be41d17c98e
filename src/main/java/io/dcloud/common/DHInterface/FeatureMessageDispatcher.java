package io.dcloud.common.DHInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each message from WeChat (a request or a response) to every feature that registered for
 * them, such as share, sign-in and payment.
 */
public class FeatureMessageDispatcher {

    /** A feature that wants WeChat's messages. */
    public interface MessageListener {
        void onReceiver(Object msg);
    }

    /**
     * Static and never cleared: a listener stays for the life of the process, and one registered
     * twice gets each message twice.
     */
    private static final List<MessageListener> listeners = new ArrayList<>();

    public static void registerListener(MessageListener listener) {
        listeners.add(listener);
    }

    public static void dispatchMessage(Object msg) {
        // Runs on the caller's thread in registration order; an exception from one listener stops
        // the rest.
        for (MessageListener listener : listeners) {
            listener.onReceiver(msg);
        }
    }
}
