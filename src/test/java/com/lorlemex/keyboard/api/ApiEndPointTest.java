package com.lorlemex.keyboard.api;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ApiEndPointTest {

    @After
    public void clearSetting() {
        System.clearProperty(ApiEndPoint.BACKEND_URL_PROPERTY);
    }

    @Test
    public void settingPointsBackendAtThisMachineAndKeepsPath() {
        System.setProperty(ApiEndPoint.BACKEND_URL_PROPERTY, "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/v1", ApiEndPoint.backend("https://api.typingapp.example/v1"));
        assertEquals("http://127.0.0.1:8080", ApiEndPoint.backend("https://api.typingapp.example"));
    }

    @Test
    public void withoutSettingTheGivenAddressStays() {
        System.clearProperty(ApiEndPoint.BACKEND_URL_PROPERTY);
        if (System.getenv("KEYBOARD_BACKEND_URL") == null) {
            assertEquals("https://log-api.typingapp.example/v1", ApiEndPoint.backend("https://log-api.typingapp.example/v1"));
        }
    }
}
