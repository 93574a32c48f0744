package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.view;

/**
 * The chat UI's settings for this consulting room. Voice messages play through the speaker
 * unless a settings provider says otherwise.
 */
public class CCREaseUI {

    public interface SettingsProvider {
        boolean isSpeakerOpened();
    }

    private static final CCREaseUI INSTANCE = new CCREaseUI();

    /**
     * Always reports the speaker as open, and nothing here replaces this provider, so every caller
     * gets true.
     */
    private final SettingsProvider settingsProvider = new SettingsProvider() {
        @Override
        public boolean isSpeakerOpened() {
            return true;
        }
    };

    public static CCREaseUI getInstance() {
        return INSTANCE;
    }

    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }
}
