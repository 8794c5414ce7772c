/*
 * Empty SdkListener handed from MyApplication into the SdkManager constructor.
 */
package com.talriria.app;

import app.sdk.SdkListener;

public class SdkListenerImpl implements SdkListener {
  public SdkListenerImpl(MyApplication application) {}
}
