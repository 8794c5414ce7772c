package ad.core;

public class FrameListener {
}
