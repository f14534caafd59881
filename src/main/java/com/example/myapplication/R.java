package com.example.myapplication;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f030002;
        public static int purple_200 = 0x7f030007;
        public static int purple_500 = 0x7f030008;
        public static int purple_700 = 0x7f030009;
        public static int teal_200 = 0x7f03000a;
        public static int teal_700 = 0x7f03000b;
        public static int white = 0x7f03000e;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f050007;
        public static int ic_launcher_foreground = 0x7f050008;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_foreground = 0x7f090001;
        public static int ic_launcher_round = 0x7f090002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0a0003;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_MyApplication = 0x7f0b0009;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f0d0000;
        public static int data_extraction_rules = 0x7f0d0001;

        private xml() {
        }
    }
}
