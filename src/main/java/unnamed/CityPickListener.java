package unnamed;

/** Hears the city that the user picks, with the row it was picked in. */
public interface CityPickListener {
    void onCitySelected(int position, CityItem city);
}
