package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The city picker's cities, from the asset pick_cities.json (name, province, code and pinyin of
 * each), sorted by pinyin.
 */
public class CityRepository {
    private final List<CityItem> cities;

    public CityRepository(Context context) {
        cities = read(context);
    }

    /** Every city, in a list of its own that the caller may change. */
    public List<CityItem> getAllCities() {
        return new ArrayList<>(cities);
    }

    /** The cities whose name contains keyword or whose pinyin starts with it (any case). */
    public List<CityItem> search(String keyword) {
        String lower = keyword.toLowerCase(Locale.ROOT);
        List<CityItem> found = new ArrayList<>();
        for (CityItem city : cities) {
            if (city.getName().contains(keyword) || city.getPinyin().startsWith(lower)) {
                found.add(city);
            }
        }
        return found;
    }

    /** The code of the city named name, or null when the picker has no such city. */
    public static String findCode(Context context, String name) {
        for (CityItem city : read(context)) {
            if (city.getName().equals(name)) {
                return city.getCode();
            }
        }
        return null;
    }

    private static List<CityItem> read(Context context) {
        List<CityItem> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open("pick_cities.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject city = array.getJSONObject(i);
                list.add(new CityItem(city.getString("name"), city.getString("province"),
                        city.getString("pinyin"), city.getString("code")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("pick_cities.json", e);
        }
        Collections.sort(list, new Comparator<CityItem>() {
            @Override
            public int compare(CityItem a, CityItem b) {
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
        return list;
    }
}
