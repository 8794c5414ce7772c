package common.core.module.player;

/**
 * Options for starting an inline video; callers so far pass none.
 */
public class VideoPlayParams {
}
