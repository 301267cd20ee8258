package it.minotec.dei.ims.jte;

/**
 * Returns information about retrieval performance.
 */
public interface Metric {
    
    /**
     * Number of rank cut-off levels at which the following measures are computed: 
     * precision, recall, F1, and uninterpolated average precision (5, 10, 15, 
     * 20, 30, 100, 200, 500, and 1000 documents).
     */
    int NUM_CUTOFF = 9;

    /**
     * Number of recall precision points at which average precision is computed (0.0 to 1.0)
     */
    int NUM_RP_PTS = 11;
 
    /**
     * Max num relevant + num non-relevant returned +1
     */
    int MAX_FALL_RET = 142;
   
    /**
     * Total number of precision points computed for:
     * recip_rank
     * av_doc_prec
     * first_ok
     * int_interpolated_recall_precision
     * int_average_recall_precision
     * R_recall_precision - Should be same as num recall_precison pts.
     * F1_prec - F1 as a function of cutoff precision
     * F1_recall - ... as a func of recall
     */
    int NUM_PREC_PTS = 11;

    /**
     * Maximum possible value returned by (num_rel_ret/num_rel)
     */
    float MAX_RPREC = (float)2.0;

    /**
     * Number of bins in which to compute y1 and y2 measures
     */
    int NUM_TIME_PTS = 60;
    
    /**
     * Min value set in place of geometric_mean when a topic
     * returns 0 value for average precision.
     */
    double MIN_GEO_MEAN  = 0.00001;
    
    /**
     * The value for the qid field that correspond to an average measure
     */
    String OVERALL = "OVERALL";
    
    /**
     * This enum contains possible name that can be used to
     * identify different metric. For each name it reports
     * the data type contained in the metric.
     */
    public enum Name {
        
        /**
         * Each constant name is passed to getValue, hasValue and setValue, and the trailing
         * comment gives the boxed Java type that setValue expects for it.
         */
        num_queries, // long
        
        /**
         * Counts are stored as Long, so passing an Integer for these names does not match the type
         * listed here.
         */
        num_orig_queries, // long
        
        num_rel, // long
        
        num_ret, // long
        
        num_rel_ret, // long
        
        /**
         * Values for double names are converted from the float fields in TrecEvalMeasures, so they
         * carry only float precision.
         */
        avg_doc_prec, // double
        
        exact_recall, // double
        
        exact_precis, // double

        exact_rel_precis, // double

        exact_uap, // double

        exact_rel_uap, // double
        
        recip_rank, // double
        
        rank_first_rel, // long
        
        /**
         * Array metrics hold one entry per rank cut-off, so their length is NUM_CUTOFF (9).
         */
        recall_cut, // double[]
        
        precis_cut, // double[]
        
        rel_precis_cut, // double[]
        
        uap_cut, // double[]
        
        rel_uap_cut, // double[]
        
        av_rel_precis, // double

        av_rel_uap, // double
        
        av_recall_precis, // double
        
        int_av_recall_precis, // double
        
        /**
         * Recall-precision arrays hold NUM_PREC_PTS entries, one for each recall level from 0.0 to
         * 1.0 in steps of 0.1.
         */
        int_recall_precis, // double[]
        
        int_av3_recall_precis, // double
        
        int_av11_recall_precis, // double
        
        /**
         * The fall_recall array also has NUM_PREC_PTS entries, not MAX_FALL_RET.
         */
        fall_recall, // double[]
        
        av_fall_recall, // double
        
        R_recall_precis, // double
        
        av_R_precis, // double
        
        R_prec_cut, // double[]
        
        int_R_recall_precis, // double

        int_av_R_precis, // double
        
        int_R_prec_cut, // double[]
        
        /**
         * Time arrays have NUM_TIME_PTS (60) entries, one per bin.
         */
        time_num_rel, // double[]
        
        time_num_nrel, // double[]
        
        time_cum_rel, // double[]
        
        time_precis, // double[]
        
        time_relprecis, // double[]
        
        time_uap, // double[]
        
        time_reluap, // double[]

        av_time_precis, // double
        
        av_time_relprecis, // double
        
        av_time_uap, // double
        
        av_time_reluap, // double
        
        av_time_cum_rel, // double
        
        bpref, // double
        
        bpref_top5Rnonrel, // double
        
        bpref_top10Rnonrel, // double
        
        bpref_allnonrel, // double
        
        bpref_retnonrel, // double
        
        bpref_topnonrel, // double
        
        bpref_top50pRnonrel, // double
        
        bpref_top25pRnonrel, // double
        
        bpref_top10pRnonrel, // double
        
        bpref_top25p2Rnonrel, // double
        
        bpref_retall, // double
        
        bpref_5, // double
        
        bpref_10, // double
        
        /**
         * These two counts are doubles because the source fields are floats, whereas
         * bpref_num_correct and bpref_num_possible stay long.
         */
        bpref_num_all, // double
        
        bpref_num_ret, // double
        
        bpref_num_correct, // long
        
        bpref_num_possible, // long
        
        /**
         * The geometric-mean metrics use MIN_GEO_MEAN in place of a zero per-topic value, so a
         * single zero does not bring the whole mean to zero.
         */
        gm_ap, // double
        
        gm_bpref, // double
        
    }

    /**
     * A flag that identifies whether this metric is referred to
     * a single topic or it is an overall metric.
     */
    public enum Type {
        
        /** The metric contains information about a single topic.
         */
        SINGLE_QUERY,
        
        /** The metric contains overall information. 
         */
        OVERALL
    }
    
    /**
     * Returns the query identifier for this metric. If this
     * is an overall metric the query identifier is set to
     * {@link #OVERALL}.
     * 
     * @return the query identifier for this metric.
     */
    public String getQuery();
    
    /**
     * Sets the query identifier for this metric. If the query
     * identifier is set to {@link #OVERALL}. Then this is
     * an overall metric, not associated to any specific topic.
     * 
     * @param query the query identifier for this metric.
     * 
     * @return this metric.
     * 
     * @throws NullPointerException if the query is {@code null}.
     * @throws IllegalArgumentException if the query is empty.
     */
    public Metric setQuery(String query);
    
    /**
     * Returns the value of the information measured by this
     * metric. The information to retrieve is specified by
     * its name.
     * 
     * @param name the name of the information to retrieve.
     * 
     * @return the value of the information measured by the metric.
     * 
     * @throws NullPointerException if the name is {@code null}.
     */
    public Object getValue(Metric.Name name);
    
    /**
     * Tells if this metric contains the value specified by this name.
     * 
     * @param name the name of the information to check.
     * 
     * @return {@code true} if this metric contains the value specified by this name.
     * 
     * @throws NullPointerException if the name is {@code null}.
     */
    public boolean hasValue(Metric.Name name);
    
    /**
     * Sets the value of the information contained in this
     * metric. The information contained in this metric to
     * set is specified by the name. The value to assign must
     * be consistent with the type specified for that name. 
     * 
     * @param name the name of the information to set.
     * @param value the value to assign to the information.
     * 
     * @return this metric.
     * 
     * @throws NullPointerException if either the name or the value are {@code null}.
     * @throws ClassCastException if the value and its assigned name does not share the same type.  
     */
    public Metric setValue(Metric.Name name, Object value);
    
    /**
     * Returns the type of this metric.
     * 
     * @return the type of this metric.
     */
    public Metric.Type getType();
    
    /**
     * Sets the type for this metric.
     * 
     * @param type the type to assign to this metric.
     * 
     * @return this metric.
     * 
     * @throws NullPointerException if the type is {@code null}.
     */
    public Metric setType(Metric.Type type);
    
    /**
     * Tells if this metric is of a specific type.
     * 
     * @param type the type to verify whether this metric is of.
     * 
     * @return {@code true} if this metric is of that specific type. 
     */
    public boolean hasType(Metric.Type type);
    
}
