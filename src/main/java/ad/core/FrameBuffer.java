package ad.core;

public class FrameBuffer {
}
