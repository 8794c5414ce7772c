package ad.core;

public class ConfigUpdaterListener {
}
