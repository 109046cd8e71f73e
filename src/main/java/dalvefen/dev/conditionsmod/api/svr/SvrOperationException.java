package dalvefen.dev.conditionsmod.api.svr;

/**
 * Thrown by SvrService when a variable operation fails; carries only a message.
 */
public class SvrOperationException extends Exception {
    public SvrOperationException(String message) {
        super(message);
    }
}
