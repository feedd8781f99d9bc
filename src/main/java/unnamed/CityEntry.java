package unnamed;

/** A hot city, listed in the hot-city grid at the top of the picker (index entry "热门"). */
public class CityEntry extends CityItem {

    public CityEntry(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
