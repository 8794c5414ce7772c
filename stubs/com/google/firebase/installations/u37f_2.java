// Stand-in for the Firebase Installations SDK's internal u37f_2: holds its shared lock object;
// Ԩ does nothing.
package com.google.firebase.installations;

public class u37f_2 {
    public static final Object ށ = new Object();

    public void Ԩ(boolean forceRefresh) {
    }
}
