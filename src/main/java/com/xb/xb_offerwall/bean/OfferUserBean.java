/*
 * Holds two offer counts, completed and in progress, inside a nested infos object; getInfos
 * returns null until infos is set, and unset counts read 0.
 */
package com.xb.xb_offerwall.bean;

/**
 * The user's offer wall counts.
 */
public class OfferUserBean {
    private Infos infos;

    public Infos getInfos() {
        return infos;
    }

    public static class Infos {
        private int complete_num;
        private int progress_num;

        public int getComplete_num() {
            return complete_num;
        }

        public int getProgress_num() {
            return progress_num;
        }
    }
}
