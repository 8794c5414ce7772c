package com.fenreria.sdk;

/**
 * Native ad with three small images: the members of {@link j}, with three images needed.
 */
public class k extends j {
    @Override
    int minImages() {
        return 3;
    }
}
