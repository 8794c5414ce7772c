/*
 * Carries the offers parsed from a response: a list whose items each hold a logo image url, title,
 * coin amount and link, all read through getters only.
 */
package com.xb.xb_offerwall.bean;

import java.util.List;

/**
 * The offers listed for the user.
 */
public class OfferListBean {
    private List<OfferBean> offers;

    public List<OfferBean> getOffers() {
        return offers;
    }

    public static class OfferBean {
        private String logoImageUrl;
        private String title;
        /**
         * The coin amount is held as text, not as a number.
         */
        private String coin;
        private String link;

        public String getLogoImageUrl() {
            return logoImageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getCoin() {
            return coin;
        }

        public String getLink() {
            return link;
        }
    }
}
