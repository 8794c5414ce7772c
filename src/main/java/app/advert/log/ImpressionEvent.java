/*
 * Impression analytics event built from a prebuilt ad log body.
 */
package app.advert.log;

/**
 * 曝光
 *
 */
public class ImpressionEvent extends AdEventLog {
    public ImpressionEvent( AdLogBody log){
        super(log);
    }
    @Override
    public String getEventName() {
        return "ssp_advert_imp2";
    }
}
