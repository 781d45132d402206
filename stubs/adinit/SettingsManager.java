// Stand-in for the ad SDK's settings manager: connects to no service, and initialising only
// marks it done.
package adinit;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.ab;
import com.google.android.gms.internal.ads.wn;

public final class SettingsManager {
    private static SettingsManager instance;

    public final Object lock = new Object();
    public final Object initLock = new Object();
    public boolean initRequested;
    public boolean initDone;
    public Service service;
    public Object versionInfo = "";

    /**
     * The calls a remote service would take. They throw RemoteException as a binder call does,
     * which MainActivity catches.
     */
    public interface Service {
        void registerListener(wn listener) throws RemoteException;

        void setRequestConfiguration(ab config) throws RemoteException;
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public void connect(Context context) {
        service = new Service() {
            @Override
            public void registerListener(wn listener) {
            }

            @Override
            public void setRequestConfiguration(ab config) {
            }
        };
    }

    public void initialize(Context context) {
        initDone = true;
    }
}
