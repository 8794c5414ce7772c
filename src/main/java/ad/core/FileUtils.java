package ad.core;

public class FileUtils {
}
