/*
 * Click analytics event built from a prebuilt ad log body.
 */
package app.advert.log;

/**
 * 点击
 */
public class ClickEvent extends AdEventLog {
    public ClickEvent( AdLogBody log){
        super(log);
    }
    @Override
    public String getEventName() {
        return "ssp_advert_click2";
    }
}
