package controller;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * A drawee controller listener whose callbacks all do nothing until overridden.
 */
public class ImageLoadListener extends BaseControllerListener<Object> {
}
