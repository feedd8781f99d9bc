package unnamed;

import android.content.Context;
import android.text.TextUtils;

import app.location.AmapLocationProvider;

import com.oblevel.sdk.news.provider.ResultCallback;

/**
 * Locates the city the device is in, with the app's location provider, for the city picker. The
 * provider names the city only, so the listener gets an empty province and no code.
 */
public final class CityLocator {
    private static CityLocator instance;

    private Context context;
    private LocationListener listener;

    private CityLocator() {
    }

    public static synchronized CityLocator getInstance() {
        if (instance == null) {
            instance = new CityLocator();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    /** Asks for one location; the listener set at the answer hears it. */
    public void startLocate() {
        new AmapLocationProvider(context).getLocationInfo(new ResultCallback() {
            @Override
            public void onResult(String city) {
                LocationListener current = listener;
                if (current == null) {
                    return;
                }
                if (TextUtils.isEmpty(city)) {
                    current.onLocateFailed();
                } else {
                    current.onLocated(city, "", null);
                }
            }
        });
    }

    /** Drops the listener, so that an answer after the picker has closed reaches no one. */
    public void release() {
        listener = null;
    }

    /** Hears the located city, or that it could not be located. */
    public interface LocationListener {
        void onLocated(String city, String province, String cityCode);

        void onLocateFailed();
    }
}
