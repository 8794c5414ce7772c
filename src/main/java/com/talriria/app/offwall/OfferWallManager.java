/*
 * Wraps the second offerwall manager behind a lazily created process-wide instance. It passes that
 * manager the account and session identifiers and relays its init outcome to the caller's
 * callback. A caller gets the instance, then calls init with a non-null config.
 */
package com.talriria.app.offwall;

import android.content.Context;

import app.user.AccountHelper;

import app.util.AppSession;

import offerlistener.OfferWallCallback;

import app.offerwall2.OfferwallManager;

public class OfferWallManager {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance across
     * threads.
     */
    public static volatile OfferWallManager instance;
    public OfferWallConfig config;


    public static OfferWallManager getInstance() {
        if (instance == null) {
            synchronized (OfferWallManager.class) {
                if (instance == null) {
                    instance = new OfferWallManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null config is still stored, clearing any earlier one, and SDK init is skipped; no
     * callback fires then. None fires if init throws either, since the exception is only printed.
     */
    public void init(Context context, OfferWallConfig config, final InitCallback callback) {
        this.config = config;
        if (config == null) {
            return;
        }
        try {
            OfferwallManager.getInstance().init(context, AccountHelper.getProductName(),
                    AccountHelper.getUserId(), AppSession.getDid(),
                    AccountHelper.getHttpDomain2(), new OfferWallCallback() {
                        @Override
                        public void onInitSuccess() {
                            if (callback != null) callback.onSuccess();
                        }

                        @Override
                        public void onInitFailed(int code, String msg) {
                            if (callback != null) callback.onError(code, msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface InitCallback {
        void onSuccess();

        void onError(int code, String msg);
    }

    public interface OfferWallConfig {
    }

}
