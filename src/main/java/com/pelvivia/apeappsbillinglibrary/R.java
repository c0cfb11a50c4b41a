package com.pelvivia.apeappsbillinglibrary;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int cio_card_io_logo = 0x7f06006d; // @drawable/cio_card_io_logo
        public static final int cio_ic_amex = 0x7f06006e; // @drawable/cio_ic_amex
        public static final int cio_ic_discover = 0x7f06006f; // @drawable/cio_ic_discover
        public static final int cio_ic_jcb = 0x7f060070; // @drawable/cio_ic_jcb
        public static final int cio_ic_mastercard = 0x7f060071; // @drawable/cio_ic_mastercard
        public static final int cio_ic_paypal_monogram = 0x7f060072; // @drawable/cio_ic_paypal_monogram
        public static final int cio_ic_visa = 0x7f060073; // @drawable/cio_ic_visa
        public static final int cio_paypal_logo = 0x7f060074; // @drawable/cio_paypal_logo

        private drawable() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0b0002; // @mipmap/ic_launcher

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0d0030; // @string/app_name

        private string() {}
    }
}
