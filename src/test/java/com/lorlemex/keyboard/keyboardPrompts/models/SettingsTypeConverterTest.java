package com.lorlemex.keyboard.keyboardPrompts.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SettingsTypeConverterTest {

    @Test
    public void promptSettingsSurviveTheDatabaseColumn() {
        SettingsTypeConverter converter = new SettingsTypeConverter();
        Settings stored = converter.fromJson(
                "{\"maxCount\":5,\"dailyMaxCount\":2,\"startTime\":\"09:00\",\"packageSets\":[\"chat\"]}");
        assertEquals(Integer.valueOf(5), stored.getMaxCount());
        assertEquals("chat", stored.getPackageSets().get(0));

        Settings reread = converter.fromJson(converter.toJson(stored));
        assertEquals(stored, reread);
    }

    @Test
    public void nullSettingsStayNull() {
        SettingsTypeConverter converter = new SettingsTypeConverter();
        assertNull(converter.fromJson(null));
        assertNull(converter.fromJson(converter.toJson(null)));
    }
}
