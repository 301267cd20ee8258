package it.minotec.dei.ims.jte;

import java.util.List;

/**
 * The corresponding textual representation of a whole run to be evaluated
 * by the {@code trec_eval} library: its identifier and a TrecTop entry for
 * every query of the run.
 */
final class AllTrecTop {

    /**
     * The identifier of the run.
     */
    final String runID;

    /**
     * The top entries, one for each query.
     */
    final TrecTop trecTop[];

    /**
     * The number of top entries held by this object.
     */
    final long numTrecTop, maxNumTrecTop;

    /**
     * Creates a new instance of an AllTrecTop holding every query of the
     * provided run.
     * 
     * @param run the run to evaluate.
     */
    AllTrecTop(Run run) {
        List<String> topics = run.getTopics();
        this.runID = run.getRunID();
        this.trecTop = new TrecTop[topics.size()];

        for (int i = 0; i < trecTop.length; i++) {
            List<Run.Item> items = run.getRetrievedDocuments(topics.get(i));
            TextTr textTr[] = new TextTr[items.size()];

            for (int j = 0; j < textTr.length; j++)
                textTr[j] = new TextTr(items.get(j).getDocID(), (float) items.get(j).getScore(),
                        items.get(j).getRank());

            trecTop[i] = new TrecTop(topics.get(i), textTr);
        }

        this.numTrecTop = trecTop.length;
        this.maxNumTrecTop = trecTop.length;
    }
}
