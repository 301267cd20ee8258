package it.minotec.dei.ims.jte;

import java.util.List;

/**
 * Encapsulates the relevance assessments (qrels) of a set of queries.
 *
 */
public interface Assessment {
    
    /**
     * An individual assessed document with its relevance for a query.
     */
    public interface Item {

        /** Return the identifier of the assessed document.
         * @return the identifier of the assessed document.
         */
        public String getDocID();

        /** Return the relevance of the assessed document.
         * @return the relevance of the assessed document.
         */
        public long getRelevance();
    } 
    
    /**
     * Adds an assessed document with its relevance.
     * 
     * @param queryID the query for which this document is assessed.
     * @param docID the identifier of the assessed document.
     * @param relevance the relevance of the document for the query.
     * 
     * @return this assessment.
     */
    public Assessment addAssessment(String queryID, String docID, long relevance);
    
    /**
     * Returns all queries for which this assessment holds assessed documents.
     * 
     * @return all queries for which this assessment holds assessed documents.
     */
    public List<String> getTopics();
    
    /**
     * Returns all the assessed documents for a query.
     * 
     * @param queryID the query whose assessed documents are returned.
     * 
     * @return a list of assessed documents for the query.
     */
    public List<Item> getAssessedDocuments(String queryID);
    
 }
