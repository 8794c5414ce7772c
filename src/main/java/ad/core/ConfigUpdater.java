package ad.core;

public class ConfigUpdater {
}
