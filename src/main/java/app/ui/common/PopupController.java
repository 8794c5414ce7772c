/*
 * Abstract base for popups that pairs a FirstPopupBean with the AlertDialog displaying it.
 * PopupAction maps each popup event to the string value it reports.
 */
package app.ui.common;

import android.app.AlertDialog;

import com.talriria.app.net.bean.FirstPopupBean;

public abstract class PopupController {

    public enum PopupAction {
        APPEAR("appear"), //弹窗在屏幕中出现
        SWITCH("switch"), //弹窗被切换到后台
        CLOSE("close");    //弹窗关闭

        public final String value;

        PopupAction(String value) {
            this.value = value;
        }
    }

    public AlertDialog dialog;
    public FirstPopupBean bean;

    public PopupController(FirstPopupBean bean) {
        this.bean = bean;
    }
}
