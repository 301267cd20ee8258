package it.minotec.dei.ims.jte;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * An internal representation for the set of measures provided by {@code trec_eval}
 * library, to enable their exchange using JNI.
 */
final class TrecEvalMeasures {
    
    /**
     * Number of rank cut-off levels at which the following measures are computed: 
     * precision, recall, F1, and uninterpolated average precision (5, 10, 15, 20, 30,
     * 100, 200, 500, and 1000 documents).
     */
    static final int NUM_CUTOFF = 9;

    /**
     * Number of recall precision points at which average precision is computed (0.0 to 1.0)
     */
    static final int NUM_RP_PTS = 11;

    /**
     * Num rel + num non-rel +1
     */
    static final int MAX_FALL_RET = 142;

    /**
     * Total number of precision points computed for recip_rank, av_doc_prec,
     * first_ok, int_interpolated_recall_precision, int_average_recall_precision,
     * R_recall_precision - Should be same as num recall_precison pts.
     * F1_prec - F1 as a function of cutoff precision
     * F1_recall - ... as a func of recall
     */
    static final int NUM_PREC_PTS = 11;

    /**
     * Maximum possible value returned by (num_rel_ret/num_rel)
     */
    static final float MAX_RPREC = (float) 2.0;

    /**
     * Number of bins in which to compute y1 and y2 measures
     */
    static final int NUM_TIME_PTS = 60;
    
     /**
     * Min value set in place of geometric_mean when a topic returns 0 value for average precision.
     */
    static final double MIN_GEO_MEAN  = 0.00001;

    /**
     * The native code fills these fields by name and type through JNI, so renaming a field or
     * changing its type breaks the exchange even when the Java code still compiles.
     */
    String qid;
    long num_queries;
    long num_orig_queries;
    long num_rel;
    long num_ret;
    long num_rel_ret;
    float avg_doc_prec;
    float exact_recall;
    float exact_precis;
    float exact_rel_precis;
    float exact_uap;
    float exact_rel_uap;
    /**
     * exact_utility, time_utility, av_time_utility, old_bpref_top10pRnonrel and old_bpref are not
     * copied into the Metric by toMetric.
     */
    float exact_utility;
    float recip_rank;
    long rank_first_rel;
    /**
     * The array lengths must match the sizes the native side writes: 9 cut-offs, 11 precision
     * points, and 60 time bins.
     */
    float recall_cut[] = new float[NUM_CUTOFF];
    float precis_cut[] = new float[NUM_CUTOFF];
    float rel_precis_cut[] = new float[NUM_CUTOFF];
    float uap_cut[] = new float[NUM_CUTOFF];
    float rel_uap_cut[] = new float[NUM_CUTOFF];
    float av_rel_precis;
    float av_rel_uap;
    float av_recall_precis;
    float int_av_recall_precis;
    float int_recall_precis[] = new float[NUM_PREC_PTS];
    float int_av3_recall_precis;
    float int_av11_recall_precis;
    float fall_recall[] = new float[NUM_PREC_PTS];
    float av_fall_recall;
    float R_recall_precis;
    float av_R_precis;
    float R_prec_cut[] = new float[NUM_PREC_PTS];
    float int_R_recall_precis;
    float int_av_R_precis;
    float int_R_prec_cut[] = new float[NUM_PREC_PTS];
    float time_num_rel[] = new float[NUM_TIME_PTS];
    float time_num_nrel[] = new float[NUM_TIME_PTS];
    float time_cum_rel[] = new float[NUM_TIME_PTS];
    float time_precis[] = new float[NUM_TIME_PTS];
    float time_relprecis[] = new float[NUM_TIME_PTS];
    float time_uap[] = new float[NUM_TIME_PTS];
    float time_reluap[] = new float[NUM_TIME_PTS];
    float time_utility[] = new float[NUM_TIME_PTS];
    float av_time_precis;
    float av_time_relprecis;
    float av_time_uap;
    float av_time_reluap;
    float av_time_utility;
    float av_time_cum_rel;

    float bpref;
    float bpref_top5Rnonrel;
    float bpref_top10Rnonrel;
    float bpref_allnonrel;
    float bpref_retnonrel;
    float bpref_topnonrel;
    float bpref_top50pRnonrel;
    float bpref_top25pRnonrel;
    float bpref_top10pRnonrel;
    float old_bpref_top10pRnonrel;
    float bpref_top25p2Rnonrel;
    float bpref_retall;
    float bpref_5;
    float bpref_10;
    float old_bpref;
    float bpref_num_all, bpref_num_ret;
    long bpref_num_correct;
    long bpref_num_possible;
    float gm_ap;
    float gm_bpref;
    
    /*
     * Returns a String representation of this set of measures.
     * 
     * @return a String representation of this set of measures.
     */
    @Override
    public String toString() {
        // Lists every field through reflection, including the arrays, so the output is long. It is
        // meant for debugging.
        return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).toString(); 
    }
    
    /**
     * Transforms this set of measures into a metric.
     * 
     * @return a metric holding the values of this set of measures.
     */
    Metric toMetric() {
        // qid selects the metric's query. The overall entry is expected to carry the OVERALL
        // identifier.
        Metric m = JTEFactory.createMetric(qid);
        // Long fields are autoboxed to Long and float fields are cast to double, matching the
        // types listed in Metric.Name. A mismatch would make setValue throw ClassCastException.
        m.setValue(Metric.Name.num_queries, num_queries);
        m.setValue(Metric.Name.num_orig_queries, num_orig_queries);
        m.setValue(Metric.Name.num_rel, num_rel);
        m.setValue(Metric.Name.num_ret, num_ret);
        m.setValue(Metric.Name.num_rel_ret, num_rel_ret);
        m.setValue(Metric.Name.avg_doc_prec, (double) avg_doc_prec);
        m.setValue(Metric.Name.exact_recall, (double) exact_recall);
        m.setValue(Metric.Name.exact_precis, (double) exact_precis);
        m.setValue(Metric.Name.exact_rel_precis, (double) exact_rel_precis);
        m.setValue(Metric.Name.exact_uap, (double) exact_uap);
        m.setValue(Metric.Name.exact_rel_uap, (double) exact_rel_uap);
        m.setValue(Metric.Name.recip_rank, (double) recip_rank);
        m.setValue(Metric.Name.rank_first_rel, rank_first_rel);
        m.setValue(Metric.Name.recall_cut, toDouble(recall_cut));
        m.setValue(Metric.Name.precis_cut, toDouble(precis_cut));
        m.setValue(Metric.Name.rel_precis_cut, toDouble(rel_precis_cut));
        m.setValue(Metric.Name.uap_cut, toDouble(uap_cut));
        m.setValue(Metric.Name.rel_uap_cut, toDouble(rel_uap_cut));
        m.setValue(Metric.Name.av_rel_precis, (double) av_rel_precis);
        m.setValue(Metric.Name.av_rel_uap, (double) av_rel_uap);
        m.setValue(Metric.Name.av_recall_precis, (double) av_recall_precis);
        m.setValue(Metric.Name.int_av_recall_precis, (double) int_av_recall_precis);
        m.setValue(Metric.Name.int_recall_precis, toDouble(int_recall_precis));
        m.setValue(Metric.Name.int_av3_recall_precis, (double) int_av3_recall_precis);
        m.setValue(Metric.Name.int_av11_recall_precis, (double) int_av11_recall_precis);
        m.setValue(Metric.Name.fall_recall, toDouble(fall_recall));
        m.setValue(Metric.Name.av_fall_recall, (double) av_fall_recall);
        m.setValue(Metric.Name.R_recall_precis, (double) R_recall_precis);
        m.setValue(Metric.Name.av_R_precis, (double) av_R_precis);
        m.setValue(Metric.Name.R_prec_cut, toDouble(R_prec_cut));
        m.setValue(Metric.Name.int_R_recall_precis, (double) int_R_recall_precis);
        m.setValue(Metric.Name.int_av_R_precis, (double) int_av_R_precis);
        m.setValue(Metric.Name.int_R_prec_cut, toDouble(int_R_prec_cut));
        m.setValue(Metric.Name.time_num_rel, toDouble(time_num_rel));
        m.setValue(Metric.Name.time_num_nrel, toDouble(time_num_nrel));
        m.setValue(Metric.Name.time_cum_rel, toDouble(time_cum_rel));
        m.setValue(Metric.Name.time_precis, toDouble(time_precis));
        m.setValue(Metric.Name.time_relprecis, toDouble(time_relprecis));
        m.setValue(Metric.Name.time_uap, toDouble(time_uap));
        m.setValue(Metric.Name.time_reluap, toDouble(time_reluap));
        m.setValue(Metric.Name.av_time_precis, (double) av_time_precis);
        m.setValue(Metric.Name.av_time_relprecis, (double) av_time_relprecis);
        m.setValue(Metric.Name.av_time_uap, (double) av_time_uap);
        m.setValue(Metric.Name.av_time_reluap, (double) av_time_reluap);
        m.setValue(Metric.Name.av_time_cum_rel, (double) av_time_cum_rel);
        m.setValue(Metric.Name.bpref, (double) bpref);
        m.setValue(Metric.Name.bpref_top5Rnonrel, (double) bpref_top5Rnonrel);
        m.setValue(Metric.Name.bpref_top10Rnonrel, (double) bpref_top10Rnonrel);
        m.setValue(Metric.Name.bpref_allnonrel, (double) bpref_allnonrel);
        m.setValue(Metric.Name.bpref_retnonrel, (double) bpref_retnonrel);
        m.setValue(Metric.Name.bpref_topnonrel, (double) bpref_topnonrel);
        m.setValue(Metric.Name.bpref_top50pRnonrel, (double) bpref_top50pRnonrel);
        m.setValue(Metric.Name.bpref_top25pRnonrel, (double) bpref_top25pRnonrel);
        m.setValue(Metric.Name.bpref_top10pRnonrel, (double) bpref_top10pRnonrel);
        m.setValue(Metric.Name.bpref_top25p2Rnonrel, (double) bpref_top25p2Rnonrel);
        m.setValue(Metric.Name.bpref_retall, (double) bpref_retall);
        m.setValue(Metric.Name.bpref_5, (double) bpref_5);
        m.setValue(Metric.Name.bpref_10, (double) bpref_10);
        m.setValue(Metric.Name.bpref_num_all, (double) bpref_num_all);
        m.setValue(Metric.Name.bpref_num_ret, (double) bpref_num_ret);
        m.setValue(Metric.Name.bpref_num_correct, bpref_num_correct);
        m.setValue(Metric.Name.bpref_num_possible, bpref_num_possible);
        m.setValue(Metric.Name.gm_ap, (double) gm_ap);
        m.setValue(Metric.Name.gm_bpref, (double) gm_bpref);
        return m;
    }
    
    /**
     * Converts the provided {@code float} array to an array of {@code double}.
     * 
     * @param f the {@code float} array to convert.
     * 
     * @return the converted {@code double} array.
     */
    private static double[] toDouble(float[] f) {
        // The result always has the same length as the input, so a 9-entry float array gives a
        // 9-entry double array.
        double[] d = new double[f.length];
        
        for (int i = 0, n = d.length; i < n; i++) {
            // Widening float to double is exact but adds no precision. For example, 0.1f becomes
            // about 0.10000000149.
            d[i] = f[i];
        }
        
        return d;
    }
}
