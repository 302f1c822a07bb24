package com.android.inputmethod.event;

/**
 * Turns the key events of one hardware keyboard (one device id) into events; the service keeps one
 * per device.
 */
public interface HardwareEventDecoder {
}
