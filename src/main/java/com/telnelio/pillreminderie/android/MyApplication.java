/*
 * Declares an application class that adds nothing to the platform default.
 */
package com.telnelio.pillreminderie.android;

import android.app.Application;

public class MyApplication extends Application {
}
