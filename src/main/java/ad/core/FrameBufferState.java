package ad.core;

public class FrameBufferState {
}
