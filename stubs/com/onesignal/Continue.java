/* Stand-in for OneSignal's com.onesignal.Continue (see OneSignal.java): a callback that does nothing. */
package com.onesignal;

public final class Continue {
    private static final Continue NONE = new Continue();

    private Continue() {}

    public static Continue none() {
        return NONE;
    }
}
