// Stand-in for the APM AppLog's (outside code) server address configuration.
package com.apm.applog;

public class UriConfig {

    private final String registerUri;
    private final String[] sendUris;

    private UriConfig(Builder builder) {
        this.registerUri = builder.registerUri;
        this.sendUris = builder.sendUris;
    }

    public String getRegisterUri() {
        return registerUri;
    }

    public String[] getSendUris() {
        return sendUris;
    }

    public static class Builder {
        private String registerUri;
        private String[] sendUris;

        public Builder setRegisterUri(String registerUri) {
            this.registerUri = registerUri;
            return this;
        }

        public Builder setSendUris(String[] sendUris) {
            this.sendUris = sendUris;
            return this;
        }

        public UriConfig build() {
            return new UriConfig(this);
        }
    }
}
