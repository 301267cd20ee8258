package it.minotec.dei.ims.jte;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Default implementation of a measure calculated by the <code>trec_eval</code>
 * program.
 * 
 * 
 */
class DefaultStandardMetricBean extends DefaultMetricBean implements StandardMetric {
    
    
    /**
     * Returns the number of documents retrieved by the system.
     * For single query, gives the number of documents retrieved by the
     * system for this query.
     * For overall query distributions, gives the number of documents retrieved
     * by the system for all queries.
     *  
     * 
     * @return The number of documents retrieved by the system.
     */
    public long getRetrieved() {
        // The value must be stored as a Long, because the cast fails for any other boxed type.
        // Counts are returned as stored and are never averaged, even for OVERALL.
        return (Long) getValue(Name.num_ret);
    }

    
    /**
     * Returns the number of relevant documents for the query.
     * For single query, gives the number of relevant documents for this query.
     * For overall query distributions, gives the number of relevant documents
     * for all query.
     * 
     * 
     * @return The number of relevant documents for the query.
     */
    public long getRelevant() {
        return (Long) getValue(Name.num_rel);
    }

    
    /**
     * Returns the number of relevant documents retrieved for the query.
     * For single query, gives the number of relevant documents retrieved
     * for this query.
     * For overall query distributions, gives the number of relevant documents
     * retrieved for all queries.
     * 
     * 
     * @return The number of relevant documents retrieved for the query.
     */
    public long getRelevantRetrieved() {
        return (Long) getValue(Name.num_rel_ret);
    }
    
    
    /**
     * Returns the interpolated precision at recall 0.0.
     * 
     * 
     * @return The interpolated precision at recall 0.0.
     */
    public double getPrecAt0Recall() {
        // For OVERALL, the stored entry is a sum over queries, so it is divided by num_queries.
        // For example, a sum of 3.2 over 4 queries gives 0.8. If num_queries is 0, double division
        // gives NaN or Infinity and no exception is thrown. Index i of int_recall_precis holds
        // recall i/10, so index 0 is recall 0.0.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[0] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[0];
    }
    
    
    /**
     * Returns the interpolated precision at recall 0.1.
     * 
     * 
     * @return The interpolated precision at recall 0.1.
     */
    public double getPrecAt10Recall() {
        // Index 1 of int_recall_precis is recall 0.1. The OVERALL division works as in
        // getPrecAt0Recall.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[1] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[1];

    }
    
    
    /**
     * Returns the interpolated precision at recall 0.2.
     * 
     * 
     * @return The interpolated precision at recall 0.2.
     */
    public double getPrecAt20Recall() {
        // Index 2 is recall 0.2.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[2] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[2];

    }
    
    
    /**
     * Returns the interpolated precision at recall 0.3.
     * 
     * 
     * @return The interpolated precision at recall 0.3.
     */
    public double getPrecAt30Recall() {
        // Index 3 is recall 0.3.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[3] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[3];

    }
    
    
    /**
     * Returns the interpolated precision at recall 0.4.
     * 
     * 
     * @return The interpolated precision at recall 0.4.
     */
    public double getPrecAt40Recall() {
        // Index 4 is recall 0.4.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[4] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[4];

    }
    
    
    /**
     * Returns the interpolated precision at recall 0.5.
     * 
     * 
     * @return The interpolated precision at recall 0.5.
     */
    public double getPrecAt50Recall() {
        // Index 5 is recall 0.5.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[5] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[5];

    }
    
    
    /**
     * Returns the interpolated precision at recall 0.6.
     * 
     * 
     * @return  The interpolated precision at recall 0.6.
     */
    public double getPrecAt60Recall() {
        // Index 6 is recall 0.6.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[6] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[6];

    }
    
    
    /**
     * Returns the interpolated precision at recall 0.7.
     * 
     * 
     * @return The interpolated precision at recall 0.7.
     */
    public double getPrecAt70Recall() {
        // Index 7 is recall 0.7.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[7] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[7];

    }
    
    
    /**
     * Returns the interpolated precision at recall 0.8.
     * 
     * 
     * @return The interpolated precision at recall 0.8.
     */
    public double getPrecAt80Recall() {
        // Index 8 is recall 0.8.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[8] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[8];

    }
    
    
    /**
     * Returns the interpolated precision at recall 0.9.
     * 
     * 
     * @return The interpolated precision at recall 0.9.
     */
    public double getPrecAt90Recall() {
        // Index 9 is recall 0.9.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[9] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[9];

    }
    
    
    /**
     * Returns the interpolated precision at recall 1.0.
     * 
     * 
     * @return The interpolated precision at recall 1.0.
     */
    public double getPrecAt100Recall() {
        // Index 10 is recall 1.0. This is the last slot, so int_recall_precis must hold at least
        // 11 entries, or ArrayIndexOutOfBoundsException is thrown.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.int_recall_precis))[10] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.int_recall_precis))[10];

    }
    
    
    /**
     * Returns the average precision over all relevant documents retrieved.
     * 
     * 
     * @return The average precision over all relevant documents retrieved.
     */
    public double getAvgPrec() {
        // av_recall_precis must be stored as a Double. For OVERALL it is a sum over queries, so it
        // is divided to give the mean average precision.
        if (hasType(Type.OVERALL))
            return (Double) getValue(Name.av_recall_precis) / (Long) getValue(Name.num_queries);
        else
            return (Double) getValue(Name.av_recall_precis);
    }
    
    
    /**
     * Returns the geometric average precision over all the relevant
     * document retrieved.
     * 
     * We check whether the metric is related to a single query or an overall 
     * query distribution and we make the proper calculations.  
     * 
     * 
     * @return The geometric average precision over all the relevant 
     * documents retrieved.
     */
    public double getGeometricAvgPrec() {
        // gm_ap holds a sum of natural logarithms, not precisions. The result is exp(sum /
        // num_queries), the geometric mean. This division happens for both types, so num_queries
        // must be present even for a single query.
        double m = (Double) getValue(Name.gm_ap);

        // For OVERALL, every query counted in num_queries but not in num_orig_queries adds
        // log(1e-5), so each such query counts as precision 1e-5. For example, gm_ap = ln 0.5 ≈
        // -0.693 with 2 queries, 1 of them original: m = -0.693 - 11.513 = -12.206, then m / 2 =
        // -6.103, and exp gives ≈ 0.0022.
        if (hasType(Type.OVERALL))
            m += ((Long) getValue(Name.num_queries) 
                    - (Long) getValue(Name.num_orig_queries)) * Math.log(MIN_GEO_MEAN);

        // num_queries is unboxed to a long and the division is done in double. If num_queries is
        // 0, the result is exp of ±Infinity or NaN, not an exception.
        return Math.exp(m / (Long) getValue(Name.num_queries));
    }
    
    
    /**
     * Returns the precision after 5 documents retrieved.
     * 
     * 
     * @return The precision after 5 documents retrieved.
     */
    public double getPrecAt5Docs() {
        // precis_cut slots map to cutoffs 0→5, 1→10, 2→15, 3→20, 4→30, 5→100, 6→200, 7→500, 8→1000
        // documents. Slot 0 is 5 documents. For OVERALL the value is divided by num_queries.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.precis_cut))[0] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.precis_cut))[0];

    }
    
    
    /**
     * Returns the precision after 10 documents retrieved.
     * 
     * 
     * @return The precision after 10 documents retrieved.
     */
    public double getPrecAt10Docs() {
        // Slot 1 is 10 documents.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.precis_cut))[1] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.precis_cut))[1];

    }
    
    
    /**
     * Returns the precision after 15 document retrieved.
     * 
     * 
     * @return The precision after 15 document retrieved.
     */
    public double getPrecAt15Docs() {
        // Slot 2 is 15 documents.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.precis_cut))[2] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.precis_cut))[2];

    }
    
    
    /**
     * Returns the precision after 20 documents retrieved.
     * 
     * 
     * @return The precision after 20 documents retrieved.
     */
    public double getPrecAt20Docs() {
        // Slot 3 is 20 documents.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.precis_cut))[3] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.precis_cut))[3];

    }
    
    
    /**
     * Returns the precision after 30 documents retrieved.
     * 
     * 
     * @return The precision after 30 documents retrieved.
     */
    public double getPrecAt30Docs() {
        // Slot 4 is 30 documents.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.precis_cut))[4] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.precis_cut))[4];

    }
    
    
    /**
     * Returns the precision after 100 documents retrieved.
     * 
     * 
     * @return The precision after 100 documents retrieved.
     */
    public double getPrecAt100Docs() {
        // Slot 5 is 100 documents.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.precis_cut))[5] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.precis_cut))[5];

    }
    
    
    /**
     * Returns the precision after 200 documents retrieved.
     * 
     * 
     * @return The precision after 200 documents retrieved.
     */
    public double getPrecAt200Docs() {
        // Slot 6 is 200 documents.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.precis_cut))[6] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.precis_cut))[6];

    }
    
    
    /**
     * Returns the precision after 500 documents retrieved.
     * 
     * 
     * @return The precision after 500 documents retrieved.
     */
    public double getPrecAt500Docs() {
        // Slot 7 is 500 documents.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.precis_cut))[7] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.precis_cut))[7];

    }
    
    
    /**
     * Returns the precision after 1000 documents retrieved.
     * 
     * 
     * @return The precision after 1000 documents retrieved.
     */
    public double getPrecAt1000Docs() {
        // Slot 8 is 1000 documents. precis_cut must therefore hold at least 9 entries.
        if (hasType(Type.OVERALL))
            return ((double[]) getValue(Name.precis_cut))[8] / (Long) getValue(Name.num_queries);
        else
            return ((double[]) getValue(Name.precis_cut))[8];

    }
    
    
    /**
     * Returns the precision after R (= num_rel for a query) documents retrieved.
     * 
     * 
     * @return The precision after R (= num_rel for a query) documents retrieved.
     */
    public double getRPrec() {
        // R_recall_precis must be stored as a Double. For OVERALL it is averaged the same way as
        // the other precisions.
        if (hasType(Type.OVERALL))
            return (Double) getValue(Name.R_recall_precis) / (Long) getValue(Name.num_queries);
        else
            return (Double) getValue(Name.R_recall_precis);

    }

    
    /**
     * Return the average precision values calculated by averaging over
     * the precision values obtained after each recall point. 
     * 
     * @return The average precision values calculated by averaging over
     * the precision values obtained after each recall point.
     */
    public double[] getAveragePrecisions() {
        // This array is built fresh on every call, so callers may modify it freely. Each slot goes
        // through its getter, so OVERALL values are already averaged here.
        double[] pa = new double[NUM_RP_PTS];

        pa[0]  = getPrecAt0Recall();
        pa[1]  = getPrecAt10Recall();
        pa[2]  = getPrecAt20Recall();
        pa[3]  = getPrecAt30Recall();
        pa[4]  = getPrecAt40Recall();
        pa[5]  = getPrecAt50Recall();
        pa[6]  = getPrecAt60Recall();
        pa[7]  = getPrecAt70Recall();
        pa[8]  = getPrecAt80Recall();
        pa[9]  = getPrecAt90Recall();
        pa[10] = getPrecAt100Recall();

        return pa;
    }


    /**
     * Return the average precision values calculated by averaging over the the 
     * precision values obtained after a given number of documents are retrieved.
     * 
     * @return The average precision values calculated by averaging over the the 
     * precision values obtained after a given number of documents are retrieved.
     */
    public double[] getCutOffPrecisions() {
        // There is one slot for each cutoff, in the same order as precis_cut.
        double[] rp = new double[NUM_CUTOFF];

        rp[0] = getPrecAt5Docs();
        rp[1] = getPrecAt10Docs();
        rp[2] = getPrecAt15Docs();
        rp[3] = getPrecAt20Docs();
        rp[4] = getPrecAt30Docs();
        rp[5] = getPrecAt100Docs();
        rp[6] = getPrecAt200Docs();
        rp[7] = getPrecAt500Docs();
        rp[8] = getPrecAt1000Docs();

        return rp;
    }

    
    /**
     * Returns the Binary Preference, top R judged nonrel.
     * 
     * 
     * @return The Binary Preference, top R judged nonrel.
     */
    public double getBpref() {
        // bpref must be stored as a Double. For OVERALL it is averaged over num_queries.
        if (hasType(Type.OVERALL))
            return (Double) getValue(Name.bpref) / (Long) getValue(Name.num_queries);
        else
            return (Double) getValue(Name.bpref);
    }
    
    
    /**
     * Return the string representation of this object.
     * 
     * 
     * @return The string representation of this object.
     */
    public String toString() {
        // A fixed English locale keeps the decimal point and the "," grouping the same on every
        // platform.
        return toString(Locale.ENGLISH);
    }

    
    /**
     * Returns the string representation of this object.
     * 
     * @param l The locale used for formatting the string.
     * 
     * @return The string representation of this object.
     */    
    public String toString(Locale l) {
        // 500 is only an initial capacity for the buffer. The text can grow beyond it.
        StringWriter sw = new StringWriter(500);
        PrintWriter pw = new PrintWriter(sw);
        
        // %n writes the platform line separator, so the text differs between operating systems.
        pw.printf(l,"Queryid (Num): %s %n", getQuery());

        pw.printf(l,"Total number of documents over all queries %n");
        pw.printf(l,"  Retrieved: %,6d %n", getRetrieved());
        pw.printf(l,"  Relevant:  %,6d %n", getRelevant());
        pw.printf(l,"  Rel_ret:   %,6d %n", getRelevantRetrieved());

        pw.printf(l,"Interpolated Recall - Precision Averages: %n");
        // %3.2f prints the recall labels with two decimals, for example 0.00. Each precision
        // prints with four decimals.
        pw.printf(l,"  at %3.2f               %5.4f %n", 0.0f, getPrecAt0Recall());
        pw.printf(l,"  at %3.2f               %5.4f %n", 0.1f, getPrecAt10Recall());
        pw.printf(l,"  at %3.2f               %5.4f %n", 0.2f, getPrecAt20Recall());
        pw.printf(l,"  at %3.2f               %5.4f %n", 0.3f, getPrecAt30Recall());
        pw.printf(l,"  at %3.2f               %5.4f %n", 0.4f, getPrecAt40Recall());
        pw.printf(l,"  at %3.2f               %5.4f %n", 0.5f, getPrecAt50Recall());
        pw.printf(l,"  at %3.2f               %5.4f %n", 0.6f, getPrecAt60Recall());
        pw.printf(l,"  at %3.2f               %5.4f %n", 0.7f, getPrecAt70Recall());
        pw.printf(l,"  at %3.2f               %5.4f %n", 0.8f, getPrecAt80Recall());
        pw.printf(l,"  at %3.2f               %5.4f %n", 0.9f, getPrecAt90Recall());
        pw.printf(l,"  at %3.2f               %5.4f %n", 1.0f, getPrecAt100Recall());

        pw.printf(l,"Average precision (non-interpolated) for all rel docs" +
                "(averaged over queries): %n");
        // Every getter is called here, so a missing or wrongly typed value makes the whole method
        // throw.
        pw.printf(l,"                        %5.4f %n%n",  getAvgPrec());
        pw.printf(l,"Average Precision. Geometric Mean: %n");
        pw.printf(l,"                        %5.4f %n%n",  getGeometricAvgPrec());
        pw.printf(l,"Binary Preference, top R judged nonrel: %n");
        pw.printf(l,"                        %5.4f %n%n",  getBpref());

        pw.printf(l,"Doc Cutoff Levels - Precision at DCL: %n");
        // %,5d groups digits with the locale separator, so 1000 prints as "1,000" in English.
        pw.printf(l,"  at %,5d docs         %5.4f %n", 5, getPrecAt5Docs());
        pw.printf(l,"  at %,5d docs         %5.4f %n", 10, getPrecAt10Docs());
        pw.printf(l,"  at %,5d docs         %5.4f %n", 15, getPrecAt15Docs());
        pw.printf(l,"  at %,5d docs         %5.4f %n", 20, getPrecAt20Docs());
        pw.printf(l,"  at %,5d docs         %5.4f %n", 30, getPrecAt30Docs());
        pw.printf(l,"  at %,5d docs         %5.4f %n", 100, getPrecAt100Docs());
        pw.printf(l,"  at %,5d docs         %5.4f %n", 200, getPrecAt200Docs());
        pw.printf(l,"  at %,5d docs         %5.4f %n", 500, getPrecAt500Docs());
        pw.printf(l,"  at %,5d docs         %5.4f %n", 1000, getPrecAt1000Docs());

        pw.printf(l,"R-Precision (precision after R (= num_rel for a query) docs retrieved): %n");
        pw.printf(l,"    Exact:              %5.4f %n%n", getRPrec());

        // Closing the writer flushes it, so the buffer holds all the text before it is read.
        pw.close();
        return sw.toString();
    }
    
    
}
