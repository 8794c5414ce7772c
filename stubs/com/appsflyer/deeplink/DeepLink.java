// Stand-in for the AppsFlyer SDK's DeepLink: the values of a found deep link.
package com.appsflyer.deeplink;

public class DeepLink {
    private final String deepLinkValue;

    public DeepLink(String deepLinkValue) {
        this.deepLinkValue = deepLinkValue;
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }
}
