/*
 * Timer task that, when it runs, passes its store to NotifyDispatcher.removeDelayed, which shows
 * the message and drops the store.
 */
package app.notice;

import java.util.TimerTask;

/**
 * <p>Description: 延迟展示的任务, 到时间后展示消息</p>
 */
public class DelayShowTask extends TimerTask {
  public final NotifyDispatcher dispatcher;
  public final DelayShowNotifyStore store;

  public DelayShowTask(NotifyDispatcher dispatcher, DelayShowNotifyStore task) {
    this.dispatcher = dispatcher;
    this.store = task;
  }

  @Override
  public void run() {
    dispatcher.removeDelayed(store);
  }
}
