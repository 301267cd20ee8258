package it.minotec.dei.ims.jte;

/**
 * The corresponding textual representation of a TrecTop, which holds the 
 * identifier of document obtained from a given query to be included in a 
 * run (used by the {@code trec_eval} library).
 */
final class TextTr {

    /**
     * The identifier of the retrieved document.
     */
    final String docNo;

    /**
     * The similarity of the retrieved document.
     */
    final float sim;

    /**
     * The rank of the retrieved document.
     */
    final long rank;

    /**
     * Creates a new instance of a TextTr object with the provided
     * identifier, similarity and rank for the document.
     * 
     * @param docNo the identifier of the retrieved document.
     * @param sim the similarity of the retrieved document.
     * @param rank the rank of the retrieved document.
     */
    TextTr(String docNo, float sim, long rank) {
        // The values are stored without validation, and rank is not checked against the order of
        // the entries in the array.
        this.docNo = docNo;
        this.sim = sim;
        this.rank = rank;
    }
}
