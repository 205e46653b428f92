/*
 * Checked exception that carries only a text message, with no cause attached.
 */
package channel.reader;

/**
 * @Desc Channel异常
 */
@SuppressWarnings("all")
public class ChannelException extends Exception {

    private static final long serialVersionUID = 1L;

    public ChannelException(String message) {
        super(message);
    }

}
