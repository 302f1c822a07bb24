package com.lorlemex.keyboard.services;

/**
 * All keyboard behaviour comes from BobbleKeyboardService. This subclass adds none.
 */
public class MintKeyboard extends BobbleKeyboardService {
}
