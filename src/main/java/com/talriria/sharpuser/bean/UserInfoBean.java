/*
 * Holds a user's profile, coin balance and referral data as one Lombok @Data object, with each
 * section in its own nested class reached through the account, coin and referral fields. The
 * nested classes are non-static, so creating one directly needs an enclosing UserInfoBean
 * instance.
 */
package com.talriria.sharpuser.bean;

import lombok.Data;

@Data
public class UserInfoBean {
    @Data
    public class AccountInfo {
        public String gender;
        public String avatar;
        public String nickname;
        public String email;
        public String mobilePhone;

        /**
         * Third-party login flags are kept as int values, not boolean.
         */
        public int facebookLogined;
        public int lineLogined;
        public int googleLogined;
    }

    @Data
    public class CoinInfo {
        /**
         * Amounts are doubles; the Text fields are separate strings, not derived here from these
         * numbers.
         */
        public double balance;
        public String balanceText;
        public String balanceUnit;
        public double sumIn;
        public String sumInText;
        public double sumOut;
        public double todayBalance;
        public String todayBalanceText;
        public double todayIn;
        public double todayOut;

        public String balanceCurrencyText;
    }

    @Data
    public class Bonus {
        // 邀请人数
        public int trainee_count;
        public int bonusCnt;
        // 邀请收入
        public int bonusSum;
        public int bonusMax;
        // 最近一次奖励时间
        public int updatedTs;
    }

    @Data
    public class ElseInfo {
        public String inviteCode;
        public String inviteText;
    }

    @Data
    public class ReferralInfo {
        public Bonus bonus;
        public ElseInfo info;
    }

    public AccountInfo account;
    public CoinInfo coin;
    public ReferralInfo referral;
}
