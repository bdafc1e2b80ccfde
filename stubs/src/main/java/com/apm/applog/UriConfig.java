// Stand-in for the APM AppLog's (outside code) server address configuration.
package com.apm.applog;

public class UriConfig {

    private final String registerUri;

    private UriConfig(Builder builder) {
        this.registerUri = builder.registerUri;
    }

    public String getRegisterUri() {
        return registerUri;
    }

    public static class Builder {
        private String registerUri;

        public Builder setRegisterUri(String registerUri) {
            this.registerUri = registerUri;
            return this;
        }

        /**
         * The send URIs are dropped in this stub, so only the register URI can be read back; the
         * AppLog builder keeps both.
         */
        public Builder setSendUris(String[] sendUris) {
            return this;
        }

        public UriConfig build() {
            return new UriConfig(this);
        }
    }
}
