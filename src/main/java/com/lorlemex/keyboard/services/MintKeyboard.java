package com.lorlemex.keyboard.services;

/**
 * All keyboard behaviour comes from KeyboardServiceBase. This subclass adds none.
 */
public class MintKeyboard extends KeyboardServiceBase {
}
