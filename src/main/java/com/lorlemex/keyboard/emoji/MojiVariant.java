package com.lorlemex.keyboard.emoji;

/**
 * One look (variant) of an emoji sticker; its name goes into the sticker's file name.
 */
public class MojiVariant {
    public String name;

    public MojiVariant(String name) {
        this.name = name;
    }
}
