package com.ixdevel.mwsdk.internal;

/** An activity callback that does nothing; override what is needed. */
public class ActivityCallbackAdapter implements SdkEventManager.ActivityCallback {
}
