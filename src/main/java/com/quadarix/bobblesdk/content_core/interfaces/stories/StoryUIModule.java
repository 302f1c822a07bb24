package com.quadarix.bobblesdk.content_core.interfaces.stories;

/**
 * The stories UI module as other modules reach it through BobbleCoreSDK.getModule: the
 * controller that opens the stories screens and the one that hands out story data.
 */
public interface StoryUIModule {
    StoryUIController getStoryUiController();

    StoriesDataController getStoryDataController();
}
