// Stand-in for the Facebook SDK (core/login/share)'s ShareLinkContent: only the members this app calls.
package com.facebook.share.model;

public class ShareLinkContent {
}
