package it.minotec.dei.ims.jte;

/**
 * Represents an internal flags to control the results obtained with the 
 * {@code trec_eval} library. 
 */
final class TrecInputParams {
    
    /**
     * The field names and long types are read by the native code through JNI and must stay
     * unchanged.
     */
    long queryFlag       = 0L;
    long allFlag         = 0L;               // all-query summary (sum and avg)
    long timeFlag        = 0L;               // q=1 means output avg for 60 minutes parts of each dataset
    // rel=1 means also print lists of recall, precision etc.  
    long relationFlag    = 1L;
    long averageCompleteFlag = 0L;    // force averages to compute Complete eval
    long judgedDocsOnlyFlag = 0L;    // consider only judged documents when computing statistics
    double utilityA = 1.0;		/* relevant retrieved        		*/
    double utilityB = -1.0;    		/* relevant not retrieved     		*/
    double utilityC = 0.0;		/* non-relevant retrieved    		*/
    double utilityD = 0.0;		/* non-relevant not retrieved 		*/

    long numDocsInColl = 0L;    // user-set number of docs in collection... ONLY for some measures
    long relevanceLevel = 1L;    // user-set relevance level for rel/non determination
    /**
     * By default no per-topic limit applies.
     */
    long maxNumDocsPerTopic = Integer.MAX_VALUE;    /* user-set parameter.. only first # docs per topic */
}
