/*
 * Plain holder for one theme category: name, id, preview count, an expanded-view flag that is
 * false unless set, and its themes.
 */
package com.lorlemex.keyboard.api;

import com.lorlemex.keyboard.model.Theme;

import java.util.List;

public class ApiThemeResponse {
    public String themeCategoryName;
    public int themeCategoryId;
    public boolean displayExpandedView = false;
    public int numPreviewThemes;
    public List<Theme> themes;
}
