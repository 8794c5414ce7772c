/*
 * Lists commands whose names serve as keys for values stored in PushStore's mipush_extra
 * preferences.
 */
package app.push;

public enum PushCommand {

    DISABLE_PUSH,
    ENABLE_PUSH,
    UPLOAD_HUAWEI_TOKEN,
    UPLOAD_FCM_TOKEN,
    UPLOAD_COS_TOKEN,
    UPLOAD_FTOS_TOKEN

}
