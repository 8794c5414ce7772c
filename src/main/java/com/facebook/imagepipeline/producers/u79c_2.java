package com.facebook.imagepipeline.producers;

/**
 * Marker type that ProtoMessage implements; callers use none of its members.
 */
public interface u79c_2 {
}
