package us.zoom.sdk;

/** Locale of the SDK's own screens; its ordinal goes to the library (0 = default, as for null). */
public enum SDKAppLocale {
    SDKAppLocaleDefault
}
