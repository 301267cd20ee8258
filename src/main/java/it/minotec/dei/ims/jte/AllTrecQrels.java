package it.minotec.dei.ims.jte;

import java.util.List;

/**
 * The corresponding textual representation of all the relevance assessments
 * (qrels) to be evaluated by the {@code trec_eval} library: a TrecQrels entry
 * for every query of an assessment.
 */
final class AllTrecQrels {

    /**
     * The qrels entries, one for each query.
     */
    final TrecQrels trecQrels[];

    /**
     * The number of qrels entries held by this object.
     */
    final long numTrecQrels, maxNumTrecQrels;

    /**
     * Creates a new instance of an AllTrecQrels holding every query of the
     * provided assessment.
     * 
     * @param assessment the relevance assessments.
     */
    AllTrecQrels(Assessment assessment) {
        List<String> topics = assessment.getTopics();
        this.trecQrels = new TrecQrels[topics.size()];

        for (int i = 0; i < trecQrels.length; i++) {
            List<Assessment.Item> items = assessment.getAssessedDocuments(topics.get(i));
            TextQrels textQrels[] = new TextQrels[items.size()];

            for (int j = 0; j < textQrels.length; j++)
                textQrels[j] = new TextQrels(items.get(j).getDocID(), items.get(j).getRelevance());

            trecQrels[i] = new TrecQrels(topics.get(i), textQrels);
        }

        this.numTrecQrels = trecQrels.length;
        this.maxNumTrecQrels = trecQrels.length;
    }
}
