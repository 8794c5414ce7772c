/*
 * Fill analytics event built from a prebuilt ad log body.
 */
package app.advert.log;

/**
 * 填充
 *
 */
public class FillEvent extends AdEventLog {

    public FillEvent(AdEventLog.AdLogBody log){
        super(log);
    }

    @Override
    public String getEventName() {
        return "ssp_advert_fill2";
    }
}
