/*
 * Groups integer resource ids as compile-time constants in two nested holders, one for layouts and
 * one for strings, so callers such as MainActivity can pass them straight to Android resource
 * calls.
 */
package com.sf.app.library;

public final class ResourceIds {

    /**
     * Layout ids; each must match a layout packaged with the app, or inflating it, as
     * setContentView does, throws Resources.NotFoundException.
     */
    public static final class LayoutIds {

        public final static int activity_main = 0x7f040035;

        public final static int color_selector = 0x7f040073;

        public final static int dialog = 0x7f040085;

        public final static int number_indicator_spinner = 0x7f0400e6;

        public final static int progress_dialog = 0x7f0400f3;

        public final static int snackbar = 0x7f04011b;

    }

    /**
     * String ids for names and error messages. Because these are compile-time constants, callers
     * embed the values when they are compiled, so a changed value here takes effect in a caller
     * only after that caller is rebuilt.
     */
    public static final class StringIds {

        public final static int app_name = 0x7f0900a4;

        public final static int enterprise_app_name = 0x7f090200;

        public final static int error_check_network = 0x7f090201;

        public final static int error_of_service_data = 0x7f090202;

        public final static int error_of_service_exception = 0x7f090203;

        public final static int error_string = 0x7f090204;

        public final static int exception_account_allopatric_login = 0x7f090208;

        public final static int exception_account_login_again = 0x7f090209;

        public final static int exception_data_wrong_try_later = 0x7f09020b;

        public final static int exception_find_no_service = 0x7f09020d;

        public final static int exception_get_bill_fail = 0x7f09020e;

        public final static int exception_illegal_session = 0x7f09020f;

        public final static int exception_inner_connector_bid_request = 0x7f090210;

        public final static int exception_login_fail_try_later = 0x7f090212;

        public final static int exception_procedure_try_later = 0x7f090213;

        public final static int exception_request_frequently_request_later = 0x7f090214;

        public final static int exception_secret_key_wrong = 0x7f090215;

        public final static int exception_service_timeout = 0x7f090216;

        public final static int exception_session_lose = 0x7f090217;

        public final static int exception_unbind_connector_bid_request = 0x7f090218;

        public final static int exception_unsupport_business_try_later = 0x7f090219;

        public final static int minite_second_string = 0x7f09031d;

    }

}
