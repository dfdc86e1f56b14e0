/* Plain stand-in for the native meeting engine (not rebuilt here): a change to a messenger group as
 * the messenger reports it. The stand-in messenger reports none. */
package com.belrozo.videobox.ptapp.mm;

public class GroupAction {
}
