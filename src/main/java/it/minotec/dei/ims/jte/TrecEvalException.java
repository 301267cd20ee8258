package it.minotec.dei.ims.jte;

/**
 * An exception that can be thrown by a {@code trec_eval} evaluator, for instance when evaluating 
 * the retrieved documents with respect to the relevant ones.
 */
public class TrecEvalException extends Exception {
    
    /**
     * Creates a new {@code trec_eval} exception.
     */
    public TrecEvalException() {
        // All four constructors pass their arguments straight to Exception, keeping its usual
        // message and cause behaviour.
        super();
    }
    
    /**
     * Creates a new {@code trec_eval} exception.
     * 
     * @param message the message describing the error occurred.
     */
    public TrecEvalException(String message) {
        super(message);
    }
    
    /**
     * Creates a new {@code trec_eval} exception.
     * 
     * @param cause the cause of this exception.
     */
    public TrecEvalException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Creates a new {@code trec_eval} exception.
     * 
     * @param message the message describing the error occurred.
     * @param cause the cause of this exception.
     */
    public TrecEvalException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
