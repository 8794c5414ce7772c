package ad.core;

public class FrameDecoder {
}
