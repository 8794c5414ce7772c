// Stand-in for the Facebook SDK (core/login/share)'s DeviceAuthDialog: only the members this app calls.
package com.facebook.login;

public class DeviceAuthDialog {
}
