package ad.core;

public class CounterState {
}
