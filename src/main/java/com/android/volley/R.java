package com.android.volley;

public final class R {
    public static final class color {
        public static final int photo_crop_dim_color = 0x7f04004e;
        public static final int photo_crop_highlight_color = 0x7f04004f;
        public static final int solid_black = 0x7f040060;
    }
    public static final class dimen {
        public static final int photo_crop_stroke_width = 0x7f050076;
        public static final int photo_crop_width = 0x7f050077;
        public static final int photo_preview_size = 0x7f050078;
    }
    public static final class string {
        public static final int auth_failed = 0x7f0b0021;
        public static final int generic_error = 0x7f0b0045;
        public static final int generic_server_down = 0x7f0b0046;
        public static final int generic_server_timeout = 0x7f0b0047;
        public static final int no_internet = 0x7f0b004d;
        public static final int no_network_connection = 0x7f0b004e;
        public static final int parsing_failed = 0x7f0b004f;
    }
}
