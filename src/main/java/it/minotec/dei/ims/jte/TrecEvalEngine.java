package it.minotec.dei.ims.jte;

import org.apache.log4j.Logger;

/**
 * The engine that actually performs the native processing using the {@code trec_eval} library.
 */
final class TrecEvalEngine {
    
    /**
     * The logger for this class.
     */
    private static final Logger LOG = Logger.getLogger(TrecEvalEngine.class);
    
    static {
        // Load the dynamic library
        try {
            // Runs once, the first time the class is used, so every native compute call finds the
            // library already bound.
            System.loadLibrary("jte");
            LOG.info("JTE library successfully loaded.");
        } catch (UnsatisfiedLinkError ule) {
            LOG.error("Unable to find and load the JTE library: " + ule.getMessage() + ".", ule);
            // The error is rethrown after logging, so any use of this class fails instead of
            // leaving native methods unbound.
            throw ule;
        } catch (SecurityException se) {
            LOG.error("Loading the JTE library not allowed.", se);
            // The SecurityException is rethrown after logging, for the same reason as the link
            // error.
            throw se;
        }
    }
    
    /**
     * Private constructor to prevent this class from being instantiated.
     * This class contains only static methods, hence it cannot be instantiated.
     */
    private TrecEvalEngine() { 
        // Do nothing
    }
    
    /**
     * Computes the set of TREC measures given a set of relevance judgments 
     * and their corresponding run.
     * 
     * @param tip the flags that control which measures are computed and how.
     * @param atq the set of qrels file containing the relevance judgments.
     * @param att the array of top files containing the run.
     *
     * @return the set of TREC measures computed given the specified options and files.
     * 
     * @throws TrecEvalException when trec-eval encounters some errors during the execution.
     */
    static native TrecEvalMeasures[] compute(TrecInputParams tip, AllTrecQrels atq, AllTrecTop att)
        throws TrecEvalException;
    
    /**
     * Returns the standard measures computed over all the queries.
     * 
     * @param atq the set of qrels file containing the relevance judgments.
     * @param att the array of top files containing the run.
     * 
     * @return the standard measures computed over all the queries.
     * 
     * @throws TrecEvalException whenever trec-eval encounters some errors during the execution.
     * 
     * @see #compute(it.minotec.dei.ims.jte.TrecInputParams, it.minotec.dei.ims.jte.AllTrecQrels, it.minotec.dei.ims.jte.AllTrecTop) 
     */
    static TrecEvalMeasures computeOverallStandardMeasures(AllTrecQrels atq, AllTrecTop att) 
        throws TrecEvalException {
        
        // With default params (queryFlag 0) the native side should produce only the all-query
        // summary, so exactly one element is expected.
        TrecEvalMeasures[] tem = compute(new TrecInputParams(), atq, att);
        
        if (tem.length == 1) {
            return tem[0];
        } 
        
        // A result of zero or several elements means the engine output cannot be matched to a
        // single overall measure set.
        throw new TrecEvalException("Invalid number of measures returned by trec_eval");
    }
    
    /**
     * Returns the standard measures computed for each query.
     * 
     * @param atq the set of qrels file containing the relevance judgments.
     * @param att the array of top files containing the run.
     * 
     * @return the standard measures computed for each query.
     * 
     * @throws TrecEvalException whenever trec-eval encounters some errors during the execution.
     * 
     * @see #compute(it.minotec.dei.ims.jte.TrecInputParams, it.minotec.dei.ims.jte.AllTrecQrels, it.minotec.dei.ims.jte.AllTrecTop) 
     */
    static TrecEvalMeasures[] computeStandardMeasuresByQuery(AllTrecQrels atq, AllTrecTop att) 
        throws TrecEvalException {
        
        TrecInputParams tip = new TrecInputParams();
        // Asks for per-query results in addition to the summary, so the returned array has one
        // entry per query plus the overall entry.
        tip.queryFlag = 1L;
        tip.averageCompleteFlag = 1L;
        // Turns off the extra recall and precision listings that are on by default in
        // TrecInputParams.
        tip.relationFlag = 0L;
        
        return compute(tip, atq, att);
    }
}
