package com.nordavo.glowpadview;

public final class R {
    public static final class attr {
        public static final int alwaysTrackFinger = 0x7f01000c;
        public static final int directionDescriptions = 0x7f010002;
        public static final int feedbackCount = 0x7f01000b;
        public static final int glowRadius = 0x7f010008;
        public static final int handleDrawable = 0x7f010003;
        public static final int innerRadius = 0x7f010006;
        public static final int jewelColor = 0x7f01000f;
        public static final int jewelOffset = 0x7f01000e;
        public static final int jewelRadius = 0x7f01000d;
        public static final int outerRadius = 0x7f010007;
        public static final int outerRingDrawable = 0x7f010004;
        public static final int pointDrawable = 0x7f010005;
        public static final int snapMargin = 0x7f01000a;
        public static final int targetDescriptions = 0x7f010001;
        public static final int targetDrawables = 0x7f010000;
        public static final int vibrationDuration = 0x7f010009;
    }

    public static final class dimen {
        public static final int glowpadview_glow_radius = 0x7f060002;
        public static final int glowpadview_inner_radius = 0x7f060004;
        public static final int glowpadview_margin_bottom = 0x7f060005;
        public static final int glowpadview_margin_right = 0x7f060006;
        public static final int glowpadview_outerring_diameter = 0x7f060000;
        public static final int glowpadview_snap_margin = 0x7f060003;
        public static final int glowpadview_target_placement_radius = 0x7f060001;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f0200ca;
        public static final int ic_lockscreen_glowdot = 0x7f0200cd;
        public static final int ic_lockscreen_handle_normal = 0x7f0200d1;
        public static final int ic_lockscreen_handle_pressed = 0x7f0200d2;
    }

    public static final class string {
        public static final int app_name = 0x7f070000;
    }

    public static final class styleable {
        public static final int[] AnalogClock = {
                0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        public static final int AnalogClock_jewelColor = 2;
        public static final int AnalogClock_jewelOffset = 1;
        public static final int AnalogClock_jewelRadius = 0;
        public static final int[] GlowPadView = {
                0x010100af, 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
                0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static final int GlowPadView_alwaysTrackFinger = 13;
        public static final int GlowPadView_android_gravity = 0;
        public static final int GlowPadView_directionDescriptions = 3;
        public static final int GlowPadView_feedbackCount = 12;
        public static final int GlowPadView_glowRadius = 9;
        public static final int GlowPadView_handleDrawable = 4;
        public static final int GlowPadView_innerRadius = 7;
        public static final int GlowPadView_outerRadius = 8;
        public static final int GlowPadView_outerRingDrawable = 5;
        public static final int GlowPadView_pointDrawable = 6;
        public static final int GlowPadView_snapMargin = 11;
        public static final int GlowPadView_targetDescriptions = 2;
        public static final int GlowPadView_targetDrawables = 1;
        public static final int GlowPadView_vibrationDuration = 10;
    }
}
