/*
 * Keeps the application context and one shared hockey item in static fields, both set once when
 * the application object is created.
 */
package stor.mbre.akermod24;

import android.app.Application;
import android.content.Context;

public class corduroy extends Application {

    static Context applicationCtxt;
    static item workModItem;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationCtxt = getApplicationContext();
        workModItem = new item("Hockey", "Ice hockey rinks, sticks and pucks.", "hockey.png", "hockey.mcaddon");
    }
}
