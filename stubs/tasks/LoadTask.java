// Stand-in for Google's transport runtime's client health metrics store: load reads the metrics
// stored so far.
package tasks;

public interface LoadTask {

    Object load();
}
