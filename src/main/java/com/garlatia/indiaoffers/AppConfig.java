package com.garlatia.indiaoffers;

/**
 * Settings found at run time. Chrome custom tabs are enabled when a supported Chrome is installed.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private volatile boolean chromeSupported = false;

    public static AppConfig getInstance() {
        return instance;
    }

    public void setChromeSupported(boolean chromeSupported) {
        this.chromeSupported = chromeSupported;
    }

    public boolean isCustomTabEnabled() {
        return chromeSupported;
    }
}
