/*
 * Groups event payload classes. DeleteCustomThemeEvent carries a list position and a theme id
 * fixed at construction, and has no setters, so each event keeps its values once built.
 */
package com.lorlemex.keyboard.model;

public class EventModels {


    public static class DeleteCustomThemeEvent {
        private int position;
        private int themeId;

        public DeleteCustomThemeEvent(int position, int themeId) {
            this.position = position;
            this.themeId = themeId;
        }

        public int getPosition() {
            return position;
        }

        public int getThemeId() {
            return themeId;
        }
    }


}
