// Stand-in for the Mobile Ads SDK (the ad service is not rebuilt here): the settings that every
// ad request carries.
package com.google.android.gms.ads;

public class RequestConfiguration {
    private final PublisherPrivacyPersonalizationState personalizationState;

    RequestConfiguration(PublisherPrivacyPersonalizationState personalizationState) {
        this.personalizationState = personalizationState;
    }

    public Builder toBuilder() {
        return new Builder(personalizationState);
    }

    @Override
    public String toString() {
        return "personalization " + personalizationState;
    }

    public enum PublisherPrivacyPersonalizationState {
        DEFAULT, ENABLED, DISABLED
    }

    public static class Builder {
        private PublisherPrivacyPersonalizationState personalizationState;

        Builder(PublisherPrivacyPersonalizationState personalizationState) {
            this.personalizationState = personalizationState;
        }

        public Builder setPublisherPrivacyPersonalizationState(PublisherPrivacyPersonalizationState state) {
            personalizationState = state;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(personalizationState);
        }
    }
}
