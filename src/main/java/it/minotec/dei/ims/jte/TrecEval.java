package it.minotec.dei.ims.jte;

import java.util.List;

/**
 * Encapsulates information and methods necessary to implement 
 * the TREC evaluation within an Information Retrieval experiment: 
 * compare the retrieved documents with the relevant ones, 
 * and compute retrieval effectiveness measures.
 */
public interface TrecEval {
    
    /**
     * Assess the effectiveness of the provided run with respect
     * to the provided qrels. 
     * 
     * @return the computed metrics.
     * 
     * @throws TrecEvalException when trec-eval encounters some errors during the execution.
     */
    public List<Metric> compute() throws TrecEvalException;
  
    /**
     * Specify the relevance assessments
     * 
     * @param assessment the relevance assessments.
     * 
     * @return this evaluator.
     * 
     * @throws NullPointerException if this assessment is {@code null}.
     */    
    public TrecEval setAssessment(Assessment assessment);
 
    /**
     * Specify the run to assess
     * 
     * @param run the run to assess.
     * 
     * @return this evaluator.
     * 
     * @throws NullPointerException if this run is {@code null}.
     */    
    public TrecEval setRun(Run run);
        
}
