package unnamed;

import android.content.Context;

import com.oblevel.browser.view.SectionItemDecoration;

import java.util.List;

/**
 * Heads each index entry of the city list with its name: the located city, the hot cities, then
 * each letter.
 */
public class CityIndexDecoration extends SectionItemDecoration {
    private final Sections sections;

    public CityIndexDecoration(Context context, List<? extends CityItem> cities) {
        this(context, new Sections(cities));
    }

    private CityIndexDecoration(Context context, Sections sections) {
        super(context, sections);
        this.sections = sections;
    }

    /** The list now shown, whose entries the headers follow. */
    public void setCities(List<? extends CityItem> cities) {
        sections.cities = cities;
    }

    private static final class Sections implements SectionCallback {
        List<? extends CityItem> cities;

        Sections(List<? extends CityItem> cities) {
            this.cities = cities;
        }

        @Override
        public boolean isSectionStart(int position) {
            return position < cities.size() && (position == 0
                    || !cities.get(position).getSection().equals(cities.get(position - 1).getSection()));
        }

        @Override
        public String getSectionTitle(int position) {
            CityItem city = cities.get(position);
            return city.getSection().length() == 1 ? city.getSection() : city.getPinyin();
        }
    }
}
