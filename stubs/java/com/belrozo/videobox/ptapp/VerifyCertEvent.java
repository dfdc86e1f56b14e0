/* Plain stand-in for the native meeting engine (not rebuilt here): a certificate-verification request. */
package com.belrozo.videobox.ptapp;

public class VerifyCertEvent {
    public Object cert_item_;
}
