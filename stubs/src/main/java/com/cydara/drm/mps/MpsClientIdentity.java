package com.cydara.drm.mps;

/**
 * Stand-in for the MPS DRM client (see MpsContext): who asks for licences.
 */
public class MpsClientIdentity {
    final String username;

    private MpsClientIdentity(Builder builder) {
        username = builder.username;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static MpsClientIdentity buildFrom(Builder builder) {
        return new MpsClientIdentity(builder);
    }

    public static class Builder {
        private String username;

        public Builder withDeviceModel(String model) {
            return this;
        }

        public Builder withSystemVersion(String version) {
            return this;
        }

        public Builder withUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder withMode(MpsVideoUsage usage) {
            return this;
        }
    }
}
