package com.talriria.app.net.bean;

import lombok.Data;

/**
 * The login reward's answer (tasks/login/reward): a tip to show and where to go next.
 */
@Data
public class ReceiveBonusBean {

    private String bonusTip;

    private String redirectTo;
}
