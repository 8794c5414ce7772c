// Stand-in for the clock type of Google's transport runtime: gives the current time in ms.
package tracker;

public interface TrackerProvider {

    long getTime();
}
