package com.lanteza.gocoder.sdk.android;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int defaultCamera = 2130968805;
        public static final int frameSizePreset = 2130968910;
        public static final int scaleMode = 2130969174;

        private attr() {
        }
    }

    public static final class id {
        public static final int back = 2131427431;
        public static final int center = 2131427500;
        public static final int crop = 2131427544;
        public static final int fill = 2131427639;
        public static final int frameSize1280x720 = 2131427662;
        public static final int frameSize1920x1080 = 2131427663;
        public static final int frameSize320x240 = 2131427664;
        public static final int frameSize3840x2160 = 2131427665;
        public static final int frameSize640x480 = 2131427666;
        public static final int frameSize960x540 = 2131427667;
        public static final int front = 2131427668;

        private id() {
        }
    }

    public static final class styleable {
        public static final int WZCameraView_defaultCamera = 0;
        public static final int WZCameraView_frameSizePreset = 1;
        public static final int WZCameraView_scaleMode = 2;
        public static final int[] WZCameraView = new int[]{2130968805, 2130968910, 2130969174};

        private styleable() {
        }
    }
}
