// Stand-in for Google's transport runtime's synchronization guard: a Job is the critical section
// it runs, and execute hands back the section's result.
package jobs;

public interface Jobs {

    interface Job<T> {

        T execute();
    }
}
