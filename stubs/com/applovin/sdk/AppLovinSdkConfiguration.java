// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration: an empty configuration handed to init listeners.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
