/*
 * Turns an asynchronous bitmap load into a NoticeNotifier call that shows the same message, with
 * the loaded picture on success.
 */
package app.notice;

import android.graphics.Bitmap;

import app.util.AppUtils2;

import com.talriria.app.net.bean.NoticMsg;

public class IconLoadCallback implements AppUtils2.BitmapCallback {
  public final NoticeNotifier iconShower;
  public final NoticMsg noticMsg;

  public IconLoadCallback(NoticeNotifier iconShower, NoticMsg noticMsg) {
    this.iconShower = iconShower;
    this.noticMsg = noticMsg;
  }

  @Override
  public void onFailure() {
    // A failed load still shows the notification, only without a picture.
    iconShower.showWithPicture(noticMsg, null);
  }

  @Override
  public void onBitmapReady(Bitmap result) {
    iconShower.showWithPicture(noticMsg, result);
  }
}
