package uk.co.syrodex.myschoolapp.app.localization;

/**
 * A language the app can show: its display name and the code translations are keyed by.
 */
public class Language {
    private final String name;
    private final String code;

    /**
     * Name and code are set once here and never change; neither is checked for null.
     */
    public Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
