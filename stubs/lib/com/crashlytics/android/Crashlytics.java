// Stand-in for Crashlytics (a crash-reporting service, not rebuilt): a kit that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
