package app.adid;

/**
 * Push service region.
 */
public enum Region {
    Global,
    Europe,
    Russia,
    India,
    China
}
