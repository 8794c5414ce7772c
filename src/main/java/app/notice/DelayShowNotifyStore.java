/*
 * Pairs a pending timer task with the message it shows when fired.
 */
package app.notice;

import com.talriria.app.net.bean.NoticMsg;

import java.util.TimerTask;

import lombok.Data;

@Data
public class DelayShowNotifyStore {
  //实际展示任务
  public TimerTask task;
  //任务携带的通知消息
  public NoticMsg noticMsg;
}
