/* Plain stand-in for the native meeting engine (not rebuilt here): one user event of the conference.
 * Only passed through to the scenes, which read nothing from it. */
package com.belrozo.videobox.confapp.meeting;

public class ConfUserInfoEvent {
}
