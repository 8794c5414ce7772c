package ad.core;

public class CallbackTask {
}
