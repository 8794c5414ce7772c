package util;

import app.util.AppUtils2;

/**
 * The app's link, image and formatting helpers under the name these callers use; everything is
 * AppUtils2's.
 */
public class AdClickHandler extends AppUtils2 {
}
