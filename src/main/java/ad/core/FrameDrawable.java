package ad.core;

public class FrameDrawable {
}
