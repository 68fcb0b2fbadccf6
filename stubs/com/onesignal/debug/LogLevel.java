/* Stand-in for OneSignal's com.onesignal.debug.LogLevel (see com/onesignal/OneSignal.java). */
package com.onesignal.debug;

public enum LogLevel { VERBOSE }
