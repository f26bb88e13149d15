package com.nornerel.widget;

public final class R {
    public static final class attr {
        public static int shadowImageRes=0x7f010001;
        public static int upImageRes=0x7f010000;
        public static int mrl_rippleAlpha=0x7f010005;
        public static int mrl_rippleBackground=0x7f010009;
        public static int mrl_rippleColor=0x7f010002;
        public static int mrl_rippleDelayClick=0x7f01000a;
        public static int mrl_rippleDimension=0x7f010003;
        public static int mrl_rippleDuration=0x7f010006;
        public static int mrl_rippleFadeDuration=0x7f010007;
        public static int mrl_rippleHover=0x7f010008;
        public static int mrl_rippleInAdapter=0x7f01000c;
        public static int mrl_ripplePersistent=0x7f01000b;
        public static int mrl_rippleRoundedCorners=0x7f01000d;
        public static int mrl_rippleOverlay=0x7f010004;
        public static int progressIndicator=0x7f01000e;
        public static int textSize=0x7f01000f;
        public static int textColor=0x7f010010;
        public static int textStyle=0x7f010011;
        public static int textAlign=0x7f010012;
        public static int offset=0x7f010013;
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f040000;
        public static int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static int action_settings=0x7f080006;
        public static int bold=0x7f080000;
        public static int center=0x7f080003;
        public static int italic=0x7f080001;
        public static int left=0x7f080004;
        public static int normal=0x7f080002;
        public static int right=0x7f080005;
    }
    public static final class layout {
        public static int activity_main=0x7f030000;
    }
    public static final class menu {
        public static int main=0x7f070000;
    }
    public static final class string {
        public static int app_name=0x7f050000;
        public static int hello_world=0x7f050001;
        public static int action_settings=0x7f050002;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f060000;
        public static int AppTheme=0x7f060001;
    }
    public static final class styleable {
        public static final int[] TVFocusView = {
            0x7f010000, 0x7f010001
        };
        public static int TVFocusView_shadowImageRes=1;
        public static int TVFocusView_upImageRes=0;
        public static final int[] IndicatorProgressBar = {
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013
        };
        public static int IndicatorProgressBar_offset=5;
        public static int IndicatorProgressBar_progressIndicator=0;
        public static int IndicatorProgressBar_textAlign=4;
        public static int IndicatorProgressBar_textColor=2;
        public static int IndicatorProgressBar_textSize=1;
        public static int IndicatorProgressBar_textStyle=3;
        public static final int[] MaterialRippleLayout = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        public static int MaterialRippleLayout_mrl_rippleAlpha=3;
        public static int MaterialRippleLayout_mrl_rippleBackground=7;
        public static int MaterialRippleLayout_mrl_rippleColor=0;
        public static int MaterialRippleLayout_mrl_rippleDelayClick=8;
        public static int MaterialRippleLayout_mrl_rippleDimension=1;
        public static int MaterialRippleLayout_mrl_rippleDuration=4;
        public static int MaterialRippleLayout_mrl_rippleFadeDuration=5;
        public static int MaterialRippleLayout_mrl_rippleHover=6;
        public static int MaterialRippleLayout_mrl_rippleInAdapter=10;
        public static int MaterialRippleLayout_mrl_rippleOverlay=2;
        public static int MaterialRippleLayout_mrl_ripplePersistent=9;
        public static int MaterialRippleLayout_mrl_rippleRoundedCorners=11;
    }
}
