package com.facebook.fresco.animation.factory;

/**
 * Stand-in for Fresco's animated-image factory (animated-base module, not served): only its type
 * is used.
 */
public class AnimatedFactoryV2Impl {
}
