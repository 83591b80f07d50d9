package com.parse;

/** Parse keeps static state across Robolectric tests; this clears it after each test. */
public final class ParseTestReset {
    public static void reset() {
        try {
            Parse.destroy();
        } catch (RuntimeException ignored) {
        }
        Parse.disableLocalDatastore();
        ParsePlugins.reset();
    }
}
