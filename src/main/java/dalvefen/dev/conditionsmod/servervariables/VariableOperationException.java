package dalvefen.dev.conditionsmod.servervariables;

/**
 * Thrown when a variable operation fails.
 */
public class VariableOperationException extends Exception {
    /**
     * Checked, so callers must handle or declare a failed operation; carries only a message.
     */
    public VariableOperationException(String message) {
        super(message);
    }
}
