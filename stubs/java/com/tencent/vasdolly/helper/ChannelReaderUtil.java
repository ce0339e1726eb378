// Stand-in for VasDolly's channel reader, which reads a channel written into the installed APK's signing
// block. No APK is installed here, so there is no channel; a null Context is accepted.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
