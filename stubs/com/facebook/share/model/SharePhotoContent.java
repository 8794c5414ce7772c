// Stand-in for the Facebook SDK (core/login/share)'s SharePhotoContent: only the members this app calls.
package com.facebook.share.model;

public class SharePhotoContent {
}
