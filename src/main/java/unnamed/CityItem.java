package unnamed;

/**
 * A city of the city picker: its name, weather city code and the pinyin of its name, which sorts
 * and indexes the list (the province its callers give is not shown).
 */
public class CityItem {
    private final String name;
    private final String pinyin;
    private final String code;

    public CityItem(String name, String province, String pinyin, String code) {
        this.name = name;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    /**
     * The index entry the city is listed under: the capital first letter of its pinyin, "#" for
     * a name that does not start with a letter, or the whole pinyin of the picker's own rows
     * (located city, hot cities).
     */
    public String getSection() {
        if (pinyin == null || pinyin.isEmpty()) {
            return "#";
        }
        char first = pinyin.charAt(0);
        if (first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z') {
            return String.valueOf(Character.toUpperCase(first));
        }
        return pinyin.length() > 2 ? pinyin.substring(0, 2) : "#";
    }
}
