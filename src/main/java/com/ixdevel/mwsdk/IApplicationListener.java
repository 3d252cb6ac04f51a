/*
 * The callbacks CHApplication forwards: attach with the base context first, then create, then any
 * configuration change.
 */
package com.ixdevel.mwsdk;

import android.content.Context;
import android.content.res.Configuration;

/** The game's application callbacks; CHApplication creates the class its meta-data names. */
public interface IApplicationListener {

	void onProxyCreate();

	void onProxyAttachBaseContext(Context context);

	void onProxyConfigurationChanged(Configuration configuration);
}
