package unnamed;

/** The city the device is in, as located; the picker's first row (index entry "定位"). */
public class LocatedCity extends CityItem {

    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
