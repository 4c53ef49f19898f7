/*
 * Gathers int string identifiers under one nested class, each one copied from the R.string field
 * of the same name. The class holds no logic and no state beyond these static final values. Code
 * in this package can refer to them through BillingResources.StringRes rather than through R
 * directly.
 */
package com.dalnefen.billing;

/**
 * Suppresses unused warnings, because the shown code reads none of these constants.
 */
@SuppressWarnings("unused")
public final class BillingResources {

    /**
     * Each field here has exactly the name of the R.string field it copies. A new entry must keep
     * that match, or the reference will not compile.
     */
    public static final class StringRes {

        /**
         * Values are assigned when StringRes is initialised, so they take whatever R.string holds
         * at run time.
         */
        public static final int app_name = R.string.app_name;
        public static final int auth_google_play_services_client_facebook_display_name = R.string
                .auth_google_play_services_client_facebook_display_name;
        public static final int auth_google_play_services_client_google_display_name = R.string
                .auth_google_play_services_client_google_display_name;
        /**
         * The billing_api_* entries cover an invalid item, an unsupported API, and purchase,
         * request and setup failures.
         */
        public static final int billing_api_invalid_item_requested = R.string
                .billing_api_invalid_item_requested;
        public static final int billing_api_not_supported = R.string.billing_api_not_supported;
        public static final int billing_api_purchase_failed = R.string
                .billing_api_purchase_failed;
        public static final int billing_api_request_failed = R.string.billing_api_request_failed;
        public static final int billing_api_setup_failed = R.string.billing_api_setup_failed;
        /**
         * The cast_notification_* entries cover the connected, connecting and disconnect texts.
         */
        public static final int cast_notification_connected_message = R.string
                .cast_notification_connected_message;
        public static final int cast_notification_connecting_message = R.string
                .cast_notification_connecting_message;
        public static final int cast_notification_disconnect = R.string
                .cast_notification_disconnect;
        /**
         * The common_android_wear_* entries cover the needs-update notification text and an update
         * title and text.
         */
        public static final int common_android_wear_notification_needs_update_text = R.string
                .common_android_wear_notification_needs_update_text;
        public static final int common_android_wear_update_text = R.string
                .common_android_wear_update_text;
        public static final int common_android_wear_update_title = R.string
                .common_android_wear_update_title;
        /**
         * From here through the updating title, the common_google_play_services_* entries come in
         * title, text and button groups. These cover unavailable, enable, install, invalid
         * account, network error, sign-in failure, unsupported, update and updating states.
         */
        public static final int common_google_play_services_api_unavailable_text = R.string
                .common_google_play_services_api_unavailable_text;
        public static final int common_google_play_services_enable_button = R.string
                .common_google_play_services_enable_button;
        public static final int common_google_play_services_enable_text = R.string
                .common_google_play_services_enable_text;
        public static final int common_google_play_services_enable_title = R.string
                .common_google_play_services_enable_title;
        /**
         * The name is too long for one line, so the declaration is wrapped before the field name.
         */
        public static final int
                common_google_play_services_error_notification_requested_by_msg = R.string
                .common_google_play_services_error_notification_requested_by_msg;
        public static final int common_google_play_services_install_button = R.string
                .common_google_play_services_install_button;
        public static final int common_google_play_services_install_text_phone = R.string
                .common_google_play_services_install_text_phone;
        public static final int common_google_play_services_install_text_tablet = R.string
                .common_google_play_services_install_text_tablet;
        public static final int common_google_play_services_install_title = R.string
                .common_google_play_services_install_title;
        public static final int common_google_play_services_invalid_account_text = R.string
                .common_google_play_services_invalid_account_text;
        public static final int common_google_play_services_invalid_account_title = R.string
                .common_google_play_services_invalid_account_title;
        public static final int common_google_play_services_needs_enabling_title = R.string
                .common_google_play_services_needs_enabling_title;
        public static final int common_google_play_services_network_error_text = R.string
                .common_google_play_services_network_error_text;
        public static final int common_google_play_services_network_error_title = R.string
                .common_google_play_services_network_error_title;
        public static final int common_google_play_services_notification_needs_update_title = R
                .string.common_google_play_services_notification_needs_update_title;
        public static final int common_google_play_services_notification_ticker = R.string
                .common_google_play_services_notification_ticker;
        public static final int common_google_play_services_sign_in_failed_text = R.string
                .common_google_play_services_sign_in_failed_text;
        public static final int common_google_play_services_sign_in_failed_title = R.string
                .common_google_play_services_sign_in_failed_title;
        public static final int common_google_play_services_unknown_issue = R.string
                .common_google_play_services_unknown_issue;
        public static final int common_google_play_services_unsupported_text = R.string
                .common_google_play_services_unsupported_text;
        public static final int common_google_play_services_unsupported_title = R.string
                .common_google_play_services_unsupported_title;
        public static final int common_google_play_services_update_button = R.string
                .common_google_play_services_update_button;
        public static final int common_google_play_services_update_text = R.string
                .common_google_play_services_update_text;
        public static final int common_google_play_services_update_title = R.string
                .common_google_play_services_update_title;
        public static final int common_google_play_services_updating_text = R.string
                .common_google_play_services_updating_text;
        public static final int common_google_play_services_updating_title = R.string
                .common_google_play_services_updating_title;
        /**
         * The last entries are the open-on-phone text, the short and long sign-in button texts,
         * and a developer id string.
         */
        public static final int common_open_on_phone = R.string.common_open_on_phone;
        public static final int common_signin_button_text = R.string.common_signin_button_text;
        public static final int common_signin_button_text_long = R.string
                .common_signin_button_text_long;
        public static final int ouya_developer_id = R.string.ouya_developer_id;
    }
}
