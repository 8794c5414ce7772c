/*
 * One shown notification: its system id, message, icon and show time. The icon is transient, so
 * Gson skips it.
 */
package app.notice;

import android.graphics.Bitmap;

import com.talriria.app.net.bean.NoticMsg;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * <p>Description: notify info</p>
 */
@Data
@AllArgsConstructor
public class NotifyInfo {
  public int notifyId;
  public NoticMsg noticMsg;
  public transient Bitmap icon;
  public long when;
}
