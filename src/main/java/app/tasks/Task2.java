/*
 * Declares a callback with one run method that takes and returns nothing.
 */
package app.tasks;

public interface Task2 {
    void run();
}
