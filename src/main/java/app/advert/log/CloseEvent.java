/*
 * Close analytics event that reports a prebuilt log body under its own event name.
 */
package app.advert.log;

/**
 * 关闭
 *
 */

public class CloseEvent extends AdEventLog {

    public CloseEvent(AdEventLog.AdLogBody log) {
        super(log);
    }

    @Override
    public String getEventName() {
        return "ssp_advert_close2";
    }
}
