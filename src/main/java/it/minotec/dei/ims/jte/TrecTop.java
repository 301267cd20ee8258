package it.minotec.dei.ims.jte;

/**
 * A corresponding textual representation of an entry from the requested top* file.
 * Each line is composed of a topic number (qid), a dummy placeholder (Q0) that is
 * not used, the document identifier (doc.no), the rank of the document, and the 
 * similarity of the document with the topic.
 */
final class TrecTop {

    /**
     * The query number.
     */
    final String queryID;
    
    /**
     * The array of tuples obtained with this query.
     */
    final TextTr textTr[];

    /**
     * The number of tuples (i.e. sub-parts of this object)
     */
    final long numTextTr, maxNumTextTr;

/**
     * Creates a new instance of a TrecTop with the provided
     * query number a tuples which are sub-parts of this 
     * representation.
     * 
     * @param queryID the query to which this object refers to.
     * @param textTr the set of array of tuples.
     */    
    TrecTop(String queryID, TextTr textTr[]) {
        this.queryID = queryID;
        this.textTr = textTr;
        // Both counts come from the array length, so a null textTr throws NullPointerException and
        // an empty array gives zero entries.
        this.numTextTr = textTr.length;
        // numTextTr and maxNumTextTr always match, since the array is final and has a fixed
        // length.
        this.maxNumTextTr = textTr.length;
    }
}
