package com.lorlemex.keyboard.themes.data.network.model;

/**
 * The themes response: the theme categories, and the properties that custom themes start from.
 */
public class ThemeVariation {

    private ThemeCategories[] themeCategories;
    private DefaultThemeProperties defaultThemeProperties;

    public ThemeCategories[] getThemeCategories() {
        return themeCategories;
    }

    public DefaultThemeProperties getDefaultThemeProperties() {
        return defaultThemeProperties;
    }
}
