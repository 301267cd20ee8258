/*
 * Keeps relevance judgements in memory, grouped by query in the order each query first appears, so
 * that they can be read back unchanged for evaluation. addAssessment appends to a per-query list
 * that is created on first use, while getTopics and getAssessedDocuments only read that shared
 * map.
 */
package it.minotec.dei.ims.jte;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of an assessment.
 * 
 * 
 */
class DefaultAssessment implements Assessment {
    
    /**
     * Default implementation of an assessed document.
     */
    private static final class DefaultItem implements Assessment.Item {
        
        private final String docID;
        
        private final long relevance;
        
        private DefaultItem(String docID, long relevance) {
            this.docID = docID;
            this.relevance = relevance;
        }

        public String getDocID() {
            return docID;
        }

        public long getRelevance() {
            return relevance;
        }
    }
    
    
    /**
     * The assessed documents of each query, in the order the queries were first added
     */
    private final Map<String, List<Assessment.Item>> documents = new LinkedHashMap<String, List<Assessment.Item>>();
    
    
    /**
     * Create a new assessment.
     */
    public DefaultAssessment() {
    }
    
    
    /**
     * No argument is checked, and a document judged twice for the same query is appended again
     * rather than replaced; returning this lets calls be chained.
     */
    public Assessment addAssessment(String queryID, String docID, long relevance) {
        List<Assessment.Item> items = documents.get(queryID);
        
        if(items == null){
            items = new ArrayList<Assessment.Item>();
            documents.put(queryID, items);
        }
        items.add(new DefaultItem(docID, relevance));
        
        return this;
    }
    
    
    public List<String> getTopics() {
        // A fresh copy of the keys is returned, so editing it leaves the assessment untouched;
        // adding q5, q3, q5 gives [q5, q3].
        return new ArrayList<String>(documents.keySet());
    }
    
    
    public List<Assessment.Item> getAssessedDocuments(String queryID) {
        List<Assessment.Item> items = documents.get(queryID);
        
        // An unknown query yields an empty list rather than null.
        if(items == null)
            return Collections.emptyList();
        
        // The read-only view still shows documents added later for the same query.
        return Collections.unmodifiableList(items);
    }
    
}
