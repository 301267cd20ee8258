package it.minotec.dei.ims.jte;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default implementation of trec_eval.
 * 
 * 
 */
class DefaultTrecEval implements TrecEval {
  
    
    /**
     * The assessment file
     */
    private Assessment assessment = null;
    
    
    /**
     * The run file
     */
    private Run run = null;
    
    
    /**
     * Create a new trec_eval.
     */
    public DefaultTrecEval() {      
    }

    
    /**
     * Sets the assessment file.
     * 
     * 
     * @param assessment The assessment file.
     * 
     * @return The <code>TrecEval</code> object. 
     */
    public TrecEval setAssessment(Assessment assessment) {
        this.assessment = assessment;
        
        return this;
    }


    /**
     * Sets the run file.
     * 
     * 
     * @param run The run file.
     * 
     * @return The <code>TrecEval</code> object.
     */
    public TrecEval setRun(Run run) {
        this.run = run;
        
        return this;
    }

    
    /**
     * Computes the measures. It calls the method of the
     * <code>TrecEvalEngine</code> class and then it organizes the data
     * in a proper form.
     * 
     * 
     * @return The measures calculated by <code>trec_eval</code>.
     * 
     * @throws TrecEvalException If the calculation fails.
     */
    public List<Metric> compute() throws TrecEvalException {        
        // Both files are wrapped and passed to the native engine. If assessment or run was never
        // set, null is passed.
        TrecEvalMeasures[] tem =  TrecEvalEngine.computeStandardMeasuresByQuery(
                new AllTrecQrels(assessment), 
                new AllTrecTop(run));
        
        // A null result from the engine is returned as an empty list, not as an error. An empty
        // array also gives an empty list.
        if(tem == null)
            return Collections.emptyList();
        
        List<Metric> metrics = new ArrayList<Metric>(tem.length);
        // The loop assumes the engine puts the aggregate over all queries in the last element.
        // That element's type changes from SINGLE_QUERY to OVERALL. If the order changed, the
        // getters would divide the wrong entries by num_queries.
        for (int i = 0, n = tem.length; i < n; i++) {
            metrics.add(tem[i].toMetric().setType(Metric.Type.SINGLE_QUERY));
            // metrics.get(i) is the element just added. Its query ID is replaced with "OVERALL".
            if(i == n - 1)
                metrics.get(i).setQuery(Metric.OVERALL).setType(Metric.Type.OVERALL);
        }
        
        return metrics;
    }
    
}
