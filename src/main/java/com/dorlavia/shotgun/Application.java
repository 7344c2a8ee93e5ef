/*
 * Adds no members; every behaviour comes from PApplication.
 */
package com.dorlavia.shotgun;

import com.dorlavia.android.util.app.PApplication;

public class Application extends PApplication {
}
