package com.dorlavia.android.util.app;

import android.app.Application;

/**
 * Base application class of the apps built on this library.
 */
public class PApplication extends Application {
}
