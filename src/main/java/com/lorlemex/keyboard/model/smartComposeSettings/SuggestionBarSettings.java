package com.lorlemex.keyboard.model.smartComposeSettings;

/**
 * Suggestion bar part of the smart compose settings. No caller reads a field of it yet; Gson
 * fills an empty object when the config holds the key.
 */
public class SuggestionBarSettings {
}
