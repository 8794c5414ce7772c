package app.fenreria.ui;

import com.talriria.app.statsevent.ContentImpStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds impression stats and the ids already impressed; instance is not assigned in this class.
 */
public class ImpressionCache {

    public long lastUpdate;

    public List<ContentImpStat> stats = new ArrayList<>();

    public List<Long> impressedIds = new ArrayList<>();

    public static ImpressionCache instance;
}
