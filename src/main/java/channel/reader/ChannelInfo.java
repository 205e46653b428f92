/*
 * Holds one public, final channel string that is set once at construction.
 */
package channel.reader;

import java.util.Map;

/**
 * @Desc Channel
 */
@SuppressWarnings("all")
public class ChannelInfo {

    public final String channel;

    public ChannelInfo(String channel, Map<String, String> map) {
        this.channel = channel;
    }

}
