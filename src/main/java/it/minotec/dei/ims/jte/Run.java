package it.minotec.dei.ims.jte;

import java.util.List;

/**
 * Encapsulates information about a run.
 *
 */
public interface Run {
    
    /**
     * An individual retrieved document with its associated information
     * obtained by the run.
     */
    public interface Item {

        /** Return the identifier of the retrieved document.
         * @return the identifier of the retrieved document.
         */
        public String getDocID();

        /** Return the rank of the retrieved document.
         * @return the rank of the retrieved document.
         */
        public long getRank();

        /** Return the score of the retrieved document.
         * @return the score of the retrieved document.
         */
        public double getScore();
    } 
    
    /**
     * Sets the identifier for this run.
     * 
     * @param runID the identifier for this run.
     * 
     * @return this run.
     * 
     * @throws NullPointerException if the identifier for this run is {@code null}.
     * @throws IllegalArgumentException if the identifier for this run is empty.
     */
    public Run setRunID(String runID);
    
    /**
     * Returns the identifier for this run.
     * 
     * @return the identifier for this run.
     */
    public String getRunID();
    
    /**
     * Adds a retrieved document with its associate information.
     * 
     * @param queryID the query for which this document is retrieved.
     * @param docID the identifier of the retrieved document.
     * @param rank the rank of the retrieved document.
     * @param score the score of the retrieved document.
     * 
     * @return this run.
     */
    public Run addRetrieveDocument(String queryID, String docID, long rank, double score);
    
    /**
     * Returns all queries for which this run retrieved documents.
     * 
     * @return all queries for which this run contains retrieved documents.
     */
    public List<String> getTopics();
    
    /**
     * Returns all the retrieved documents for a query.
     * 
     * @param queryID the query whose retrieved documents are returned.
     * 
     * @return a list of retrieved document for the query.
     */
    public List<Item> getRetrievedDocuments(String queryID);
    
 }
