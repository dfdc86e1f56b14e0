package com.it.prepbuddies.utils;

/**
 * Buttons of the message, error, comment and rating dialogs: OK/Yes, No, and rate-us.
 */
public interface OnDialogConfirmListenerValidation {
    void onYes();

    void onNo();

    void onRateUs();
}
