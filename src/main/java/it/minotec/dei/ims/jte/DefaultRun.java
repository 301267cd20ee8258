/*
 * Collects the documents a system retrieved, together with a run identifier, grouped by query in
 * the order each query first appears. addRetrieveDocument appends to a per-query list that is
 * created on first use, and getTopics and getRetrievedDocuments read the same map without changing
 * it. Entries keep their insertion order and are not sorted by rank or score.
 */
package it.minotec.dei.ims.jte;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Default implementation of a run.
 * 
 * 
 */
class DefaultRun implements Run {
    
    /**
     * Default implementation of a retrieved document.
     */
    private static final class DefaultItem implements Run.Item {
        
        private final String docID;
        
        private final long rank;
        
        private final double score;
        
        private DefaultItem(String docID, long rank, double score) {
            this.docID = docID;
            this.rank = rank;
            this.score = score;
        }

        public String getDocID() {
            return docID;
        }

        public long getRank() {
            return rank;
        }

        public double getScore() {
            return score;
        }
    }
    
    
    /**
     * The logger.
     */
    private static final Logger logger = Logger.getLogger(DefaultRun.class);
    
    
    /**
     * The ID of the run
     */
    private String runID = null;
    
    
    /**
     * The retrieved documents of each query, in the order the queries were first added
     */
    private final Map<String, List<Run.Item>> documents = new LinkedHashMap<String, List<Run.Item>>();
    
    
    /**
     * Create a new run.
     */
    public DefaultRun() {
    }
    
    
    /**
     * Null is checked before emptiness, so null raises NullPointerException and "" raises
     * IllegalArgumentException; the run ID stays unchanged on failure.
     */
    public Run setRunID(String runID) {
        if(runID == null){
            String emsg = "Run ID cannot be null.";
            logger.error(emsg);
            throw new NullPointerException(emsg);
        }
        if(runID.length() == 0){
            String emsg = "Run ID cannot be empty.";
            logger.error(emsg);
            throw new IllegalArgumentException(emsg);
        }
        
        this.runID = runID;
        
        return this;
    }
    
    
    /**
     * Null until setRunID has succeeded.
     */
    public String getRunID() {
        return runID;
    }
    
    
    /**
     * Nothing is checked, so a null docID or a repeated rank is stored as given. Adding to q2,
     * then q1, then q2 gives topics [q2, q1], with both q2 documents kept in the order they were
     * added.
     */
    public Run addRetrieveDocument(String queryID, String docID, long rank, double score) {
        List<Run.Item> items = documents.get(queryID);
        
        if(items == null){
            items = new ArrayList<Run.Item>();
            documents.put(queryID, items);
        }
        items.add(new DefaultItem(docID, rank, score));
        
        return this;
    }
    
    
    public List<String> getTopics() {
        // A copy of the keys, so changes to the returned list do not reach the run.
        return new ArrayList<String>(documents.keySet());
    }
    
    
    public List<Run.Item> getRetrievedDocuments(String queryID) {
        List<Run.Item> items = documents.get(queryID);
        
        // An unknown query gives an empty list, not null; a known one gives a read-only view that
        // also shows later additions.
        if(items == null)
            return Collections.emptyList();
        
        return Collections.unmodifiableList(items);
    }
    
}
