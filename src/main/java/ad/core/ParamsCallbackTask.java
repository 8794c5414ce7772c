package ad.core;

public class ParamsCallbackTask {
}
