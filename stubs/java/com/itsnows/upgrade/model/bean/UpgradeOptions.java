// Stand-in for the upgrade library's UpgradeOptions (com.itsnows.upgrade.model.bean): what to check, how to present it and where to put the APK (theme, threads and clean-up are accepted and have nothing to act on: one plain download).
package com.itsnows.upgrade.model.bean;

import android.graphics.Bitmap;

import java.io.File;

public class UpgradeOptions {
    private final Bitmap icon;
    private final CharSequence title;
    private final CharSequence description;
    private final String url;
    private final File storage;
    private final String md5;
    private final boolean automountEnabled;

    private UpgradeOptions(Builder builder) {
        icon = builder.icon;
        title = builder.title;
        description = builder.description;
        url = builder.url;
        storage = builder.storage;
        md5 = builder.md5;
        automountEnabled = builder.automountEnabled;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public File getStorage() {
        return storage;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isAutomountEnabled() {
        return automountEnabled;
    }

    public static class Builder {
        private Bitmap icon;
        private CharSequence title;
        private CharSequence description;
        private String url;
        private File storage;
        private String md5;
        private boolean automountEnabled;

        /**
         * The theme is dropped here, unlike the library's builder, which keeps it in the options
         * it builds.
         */
        public Builder setTheme(int theme) {
            return this;
        }

        public Builder setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setStorage(File storage) {
            this.storage = storage;
            return this;
        }

        /**
         * Neither thread setting is kept here, unlike the library's builder, which stores both in
         * the options.
         */
        public Builder setMultithreadEnabled(boolean multithreadEnabled) {
            return this;
        }

        public Builder setMultithreadPools(int multithreadPools) {
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        /**
         * Auto clean-up is not kept here, unlike the library's builder, which stores it.
         */
        public Builder setAutocleanEnabled(boolean autocleanEnabled) {
            return this;
        }

        public Builder setAutomountEnabled(boolean automountEnabled) {
            this.automountEnabled = automountEnabled;
            return this;
        }

        public UpgradeOptions build() {
            return new UpgradeOptions(this);
        }
    }
}
