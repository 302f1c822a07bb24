package com.lorlemex.keyboard.model.Bigmoji;

/**
 * The animated form of a Bigmoji image, as the server sends it under "gif"; nothing reads its
 * fields, so it keeps none.
 */
public class Gif {
}
