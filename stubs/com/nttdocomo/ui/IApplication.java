/*
 * Stand-in for the DoJa phone runtime (not the real library): the application base class.
 * JamRunner, the host's part, fills in the jam's values and starts the app.
 */
package com.nttdocomo.ui;

public abstract class IApplication {
    public static final int LAUNCH_VERSION = 2;

    String sourceURL;
    String[] args = new String[0];

    public abstract void start();

    public void resume() {
    }

    /** The jam's PackageURL up to its last '/'. */
    public final String getSourceURL() {
        return sourceURL;
    }

    /** The jam's AppParam, split on spaces. */
    public final String[] getArgs() {
        return args;
    }

    /** Type 2 (version-up): the phone ends the app to fetch the new version. */
    public final void launch(int type, String[] launchArgs) {
        if (type == LAUNCH_VERSION) {
            JamRunner.end("version-up");
        }
    }

    public final void terminate() {
        JamRunner.end("terminated");
    }
}
