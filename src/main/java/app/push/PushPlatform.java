/*
 * Enumerates the push platforms this code distinguishes, with OTHER as the catch-all.
 */
package app.push;

public enum PushPlatform {

    HUAWEI,
    MEIZU,
    FCM,
    OPPO,
    VIVO,
    OTHER

}
