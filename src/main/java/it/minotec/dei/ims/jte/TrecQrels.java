package it.minotec.dei.ims.jte;

/**
 * The corresponding textual representation of a Qrels entry which groups a set
 * of relevant documents obtained from a given query to be included in a run.
 */
final class TrecQrels {

    /**
     * The query number.
     */
    final String queryID;

    /**
     * The relevant documents with the provided query number.
     */
    final TextQrels textQrels[];

    /**
     * The number of relevance judgments held by this entry.
     */
    final long numTextQrels, maxNumTextQrels;

    /**
     * Creates a new instance of a TrecQrels entry that encapsulates a query 
     * identifier and its set of relevant documents.
     * 
     * @param queryID the query to which this qrels entry refers to
     * @param textQrels the set of relevant documents obtained with the specified query.
     */
    TrecQrels(String queryID, TextQrels textQrels[]) {
        this.queryID = queryID;
        this.textQrels = textQrels;
        // Both counts are set to the array length, so an empty array gives zero and a null array
        // throws NullPointerException.
        this.numTextQrels = textQrels.length;
        // Both counts are always equal here because the array is never resized afterwards.
        this.maxNumTextQrels = textQrels.length;
    }
}
