/*
 * Stand-in for the Crashlytics kit, which no registry serves: a plain object handed to Fabric.with.
 */
package com.crashlytics.android;

public class Crashlytics {
}
