/*
 * Lists the analytics events the app can report, each holding the snake_case string that
 * FirebaseEvents sends to Firebase as the event name.
 */
package com.prilenex.usa.tracking

/**
 * Only key is logged, so two constants sharing a key could not be told apart in analytics.
 */
enum class TrackEvent(val key: String) {
    TermsAndConditionsAccepted("terms_and_conditions_accepted"),
    TermsAndConditionsDeclined("terms_and_conditions_declined"),
    SearchChannelsClicked("search_channels_clicked"),
    AddStreamUrlClicked("add_stream_url_clicked"),
    DialogAddMoreChannelsOpened("dialog_add_more_channels_opened"),
    DialogAddMoreChannelsYesClicked("dialog_add_more_channels_yes_clicked"),
    DialogAddMoreChannelsNoClicked("dialog_add_more_channels_no_clicked"),
    /**
     * The scan dialog reports opening, save, cancel and an empty result as separate events.
     */
    DialogScanChannelsOpened("dialog_scan_channels_opened"),
    DialogScanChannelsSaveClicked("dialog_scan_channels_save_clicked"),
    DialogScanChannelsCancelClicked("dialog_scan_channels_cancel_clicked"),
    DialogScanChannelsNothingFound("dialog_scan_channels_nothing_found")
}
