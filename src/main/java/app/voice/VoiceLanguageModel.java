package app.voice;

/**
 * One row of the VoiceLanguagesModel table: a speech-input language, the keyboard layouts it serves
 * and the texts the voice panel shows in that language. ids and timestamp are read and written
 * directly by VoiceLanguagesDaoImpl; every other column goes through its getter and setter.
 */
public class VoiceLanguageModel {

    public Integer ids;

    private String keyboardLayoutIds;
    private String shortName;
    private String description;
    private String googleSpeechIdentifier;
    private Integer keyboardLanguageId;
    private String noInternet;
    private String pause;
    private String processing;
    private String retry;
    private String speak;
    private String speakNow;
    private Boolean isVoiceEnabled;
    private String listening;
    private String longName;

    public Long timestamp;

    public VoiceLanguageModel(Integer ids) {
        this.ids = ids;
    }

    public String getKeyboardLayoutIds() {
        return keyboardLayoutIds;
    }

    public void setKeyboardLayoutIds(String keyboardLayoutIds) {
        this.keyboardLayoutIds = keyboardLayoutIds;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoogleSpeechIdentifier() {
        return googleSpeechIdentifier;
    }

    public void setGoogleSpeechIdentifier(String googleSpeechIdentifier) {
        this.googleSpeechIdentifier = googleSpeechIdentifier;
    }

    public Integer getKeyboardLanguageId() {
        return keyboardLanguageId;
    }

    public void setKeyboardLanguageId(Integer keyboardLanguageId) {
        this.keyboardLanguageId = keyboardLanguageId;
    }

    public String getNoInternet() {
        return noInternet;
    }

    public void setNoInternet(String noInternet) {
        this.noInternet = noInternet;
    }

    public String getPause() {
        return pause;
    }

    public void setPause(String pause) {
        this.pause = pause;
    }

    public String getProcessing() {
        return processing;
    }

    public void setProcessing(String processing) {
        this.processing = processing;
    }

    public String getRetry() {
        return retry;
    }

    public void setRetry(String retry) {
        this.retry = retry;
    }

    public String getSpeak() {
        return speak;
    }

    public void setSpeak(String speak) {
        this.speak = speak;
    }

    public String getSpeakNow() {
        return speakNow;
    }

    public void setSpeakNow(String speakNow) {
        this.speakNow = speakNow;
    }

    public Boolean getIsVoiceEnabled() {
        return isVoiceEnabled;
    }

    public void setIsVoiceEnabled(Boolean isVoiceEnabled) {
        this.isVoiceEnabled = isVoiceEnabled;
    }

    public String getListening() {
        return listening;
    }

    public void setListening(String listening) {
        this.listening = listening;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    /**
     * The name shown in the language list: the full name of the language.
     */
    public String getDisplayName() {
        return longName;
    }

    public String getTitle() {
        return longName;
    }

    public String getSubtitle() {
        return description;
    }

    /**
     * A checked language is one the user enabled for voice input.
     */
    public boolean isChecked() {
        return Boolean.TRUE.equals(isVoiceEnabled);
    }

    public void setChecked(boolean checked) {
        this.isVoiceEnabled = checked;
    }

    /**
     * The comma-separated ids stored in keyboardLayoutIds.
     */
    public String getLanguageIds() {
        return keyboardLayoutIds;
    }

    // What the voice-language list adds beside the stored columns: the server's names map onto
    // them, the recogniser settings are kept on the object only.
    private String icon;
    private String engine;
    private String modelName;
    private Integer sampleRate;
    private Long silenceTimeout;
    private Long maxDuration;
    private Long minDuration;
    private String encoding;

    public void setLanguageCode(String languageCode) {
        this.shortName = languageCode;
    }

    public void setLanguageName(String languageName) {
        this.description = languageName;
    }

    public void setDisplayName(String displayName) {
        this.longName = displayName;
    }

    /**
     * The keyboard languages that this voice language is offered for, joined with commas ("1,5,");
     * the first is the keyboard language whose voice language it is.
     */
    public void setSuggestedLanguageIds(String suggestedLanguageIds) {
        this.keyboardLayoutIds = suggestedLanguageIds;
        String first = suggestedLanguageIds.split(",")[0];
        this.keyboardLanguageId = first.isEmpty() ? null : Integer.valueOf(first);
    }

    public void setLocale(String locale) {
        this.googleSpeechIdentifier = locale;
    }

    public Integer getLanguageId() {
        return keyboardLanguageId;
    }

    public boolean isSelected() {
        return isChecked();
    }

    public void setSelected(boolean selected) {
        setChecked(selected);
    }

    public String getLanguageCode() {
        return shortName;
    }

    // The voice panel's names for its stored texts.
    public String getTapToSpeakText() {
        return speak;
    }

    public String getSpeakNowText() {
        return speakNow;
    }

    public void setSpeakNowText(String speakNowText) {
        this.speakNow = speakNowText;
    }

    public String getListeningText() {
        return listening;
    }

    public void setListeningText(String listeningText) {
        this.listening = listeningText;
    }

    public String getNoInternetText() {
        return noInternet;
    }

    public void setNoInternetText(String noInternetText) {
        this.noInternet = noInternetText;
    }

    public String getRetryText() {
        return retry;
    }

    /**
     * The default voice language is the one stored as enabled (getDefaultVoiceLanguages reads it).
     */
    public void setIsDefault(boolean isDefault) {
        setChecked(isDefault);
    }

    /**
     * A voice language whose keyboard layout was downloaded is enabled for voice input.
     */
    public void setDownloadEnabled(boolean downloadEnabled) {
        setChecked(downloadEnabled);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setSampleRate(Integer sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSilenceTimeout(Long silenceTimeout) {
        this.silenceTimeout = silenceTimeout;
    }

    public void setMaxDuration(Long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMinDuration(Long minDuration) {
        this.minDuration = minDuration;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
