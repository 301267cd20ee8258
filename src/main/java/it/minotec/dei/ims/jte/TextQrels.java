package it.minotec.dei.ims.jte;

/**
 * The corresponding textual representation of a Qrels, which holds the 
 * identifier of a relevant document obtained from a given query to be 
 * included in a run (used by the {@code trec_eval} library).
 */
final class TextQrels {

    /**
     * The identifier of the relevant document obtained by the query.
     */
    final String docID;

    /**
     * The relevance of the document. It can be assumed to be an integer
     * where one indicates a document that is predicted to be relevant,
     * and zero a document that is predicted to be non-relevant.
     */
    final long rel;

    /**
     * Creates a new instance of a TextQrels.
     * 
     * @param docID the identifier of the relevant document.
     * @param rel the relevance of the document.
     */
    TextQrels(String docID, long rel) {
        // The fields are stored as given, with no null or range check.
        this.docID = docID;
        this.rel = rel;
    }

}
