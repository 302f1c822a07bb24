package app.voice;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice-input languages the server (or the seeded raw file) lists, as Gson reads them.
 */
public class VoiceToTextData {

    private List<VoiceLanguage> languages = new ArrayList<>();

    public List<VoiceLanguage> getLanguages() {
        return languages != null ? languages : new ArrayList<>();
    }

    public static class VoiceLanguage {
        private Integer id;
        private String languageCode;
        private String languageName;
        private List<Integer> suggestedLanguageIds = new ArrayList<>();
        private String locale;
        private String displayName;
        private String icon;
        private Config config;

        public Integer getId() {
            return id;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public String getLanguageName() {
            return languageName;
        }

        public List<Integer> getSuggestedLanguageIds() {
            return suggestedLanguageIds != null ? suggestedLanguageIds : new ArrayList<>();
        }

        public String getLocale() {
            return locale;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getIcon() {
            return icon;
        }

        public Config getConfig() {
            return config;
        }
    }

    /**
     * How the recogniser is run for one language.
     */
    public static class Config {
        private String engine;
        private String modelName;
        private Integer sampleRate;
        private Long silenceTimeout;
        private Long maxDuration;
        private Long minDuration;
        private String encoding;

        public String getEngine() {
            return engine;
        }

        public String getModelName() {
            return modelName;
        }

        public Integer getSampleRate() {
            return sampleRate;
        }

        public Long getSilenceTimeout() {
            return silenceTimeout;
        }

        public Long getMaxDuration() {
            return maxDuration;
        }

        public Long getMinDuration() {
            return minDuration;
        }

        public String getEncoding() {
            return encoding;
        }
    }
}
