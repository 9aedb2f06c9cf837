package com.talravan.snackbar;

public final class R {
    public static final class attr {
        public static final int snack_bar_action_text_appearance = 0x7f0200c5;
        public static final int snack_bar_action_typeface = 0x7f0200c6;
        public static final int snack_bar_background_color = 0x7f0200c7;
        public static final int snack_bar_duration = 0x7f0200c8;
        public static final int snack_bar_interpolator = 0x7f0200c9;
        public static final int snack_bar_message_text_appearance = 0x7f0200ca;
        public static final int snack_bar_message_typeface = 0x7f0200cb;
        public static final int snack_bar_offset = 0x7f0200cc;
        public static final int snack_bar_text_action_color = 0x7f0200cd;
        public static final int snack_bar_text_color = 0x7f0200ce;
    }
    public static final class color {
        public static final int snack_bar_action_default = 0x7f04005e;
        public static final int snack_bar_bg = 0x7f04005f;
    }
    public static final class dimen {
        public static final int snack_bar_action_text_size = 0x7f050079;
        public static final int snack_bar_animation_position = 0x7f05007a;
        public static final int snack_bar_bottom_padding = 0x7f05007b;
        public static final int snack_bar_height = 0x7f05007c;
        public static final int snack_bar_left_right_padding = 0x7f05007d;
        public static final int snack_bar_max_height = 0x7f05007e;
        public static final int snack_bar_text_size = 0x7f05007f;
        public static final int snack_bar_top_padding = 0x7f050080;
    }
    public static final class drawable {
        public static final int snack_bar_bg = 0x7f06008a;
    }
    public static final class id {
        public static final int action = 0x7f070009;
        public static final int container = 0x7f070033;
        public static final int message = 0x7f070063;
    }
    public static final class integer {
        public static final int snackbar_appear_animation_length = 0x7f080005;
        public static final int snackbar_disappear_animation_length = 0x7f080006;
        public static final int snackbar_duration_length = 0x7f080007;
        public static final int snackbar_ui_delay = 0x7f080008;
    }
    public static final class layout {
        public static final int snack_bar = 0x7f090037;
    }
    public static final class string {
        public static final int app_name = 0x7f0b0020;
    }
    public static final class style {
        public static final int SnackBar_TextAppearance_Medium = 0x7f0c00c6;
        public static final int SnackBar_TextAppearance_Regular = 0x7f0c00c7;
        public static final int Snack_Bar = 0x7f0c00c8;
        public static final int Snack_Bar_Button = 0x7f0c00c9;
        public static final int Snack_Bar_Title = 0x7f0c00ca;
    }
}
