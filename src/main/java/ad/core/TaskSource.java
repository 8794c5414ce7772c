package ad.core;

public class TaskSource {
}
