/*
 * Runs one stored SQL statement on a database, then prunes events with 16 or more attempts and
 * returns null; getInterpolation passes the same string to Transition.Ԭ.
 */
package androidx.constraintlayout.core.state;

import android.database.sqlite.SQLiteDatabase;

import advert.AdvertApi;

public final class u620_2 implements Interpolator, AdvertApi.AppContext {
    public final String ԫ;

    public u620_2(String statement) {
        this.ԫ = statement;
    }

    @Override
    public Object apply(Object input) {
        String statement = this.ԫ;
        SQLiteDatabase database = (SQLiteDatabase) input;
        runtime.AppContext appContext = AdvertApi.DEFAULT_CONTEXT;
        database.compileStatement(statement).execute();
        // Cleanup runs after the stored statement, so rows it raises to 16 attempts are deleted in
        // the same call.
        database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
        return null;
    }

    @Override
    public float getInterpolation(float f) {
        return Transition.Ԭ(this.ԫ, f);
    }
}
