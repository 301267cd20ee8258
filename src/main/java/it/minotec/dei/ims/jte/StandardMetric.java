package it.minotec.dei.ims.jte;

import java.util.Locale;

/**
 * The standard metrics used in information retrieval to evaluate experiments.
 *
 */
public interface StandardMetric extends Metric {

    /**
     * Get the number of retrieved.
     * 
     * @return The number of retrieved.
     */
    public long getRetrieved();

    /**
     * Get the number of relevant documents.
     * 
     * @return The number of relevant documents.
     */
    public long getRelevant();

    /**
     * Get the number of relevant retrieved documents.
     * 
     * @return The number of relevant retrieved documents.
     */
    public long getRelevantRetrieved();

    /**
     * Get the precision value for 0% recall.
     * 
     * @return The precision value for 0% recall.
     */
    public double getPrecAt0Recall();

    /**
     * Get the precision value for 10% recall.
     * 
     * @return The precision value for 10% recall.
     */
    public double getPrecAt10Recall();

    /**
     * Get the precision value for 20% recall.
     * 
     * @return The precision value for 20% recall.
     */
    public double getPrecAt20Recall();

    /**
     * Get the precision value for 30% recall.
     * 
     * @return The precision value for 30% recall.
     */
    public double getPrecAt30Recall();

    /**
     * Get the precision value for 40% recall.
     * 
     * @return The precision value for 40% recall.
     */
    public double getPrecAt40Recall();

    /**
     * Get the precision value for 50% recall.
     * 
     * @return The precision value for 50% recall.
     */
    public double getPrecAt50Recall();

    /**
     * Get the precision value for 60% recall.
     * 
     * @return The precision value for 60% recall.
     */
    public double getPrecAt60Recall();

    /**
     * Get the precision value for 70% recall.
     * 
     * @return The precision value for 70% recall.
     */
    public double getPrecAt70Recall();

    /**
     * Get the precision value for 80% recall.
     * 
     * @return The precision value for 80% recall.
     */
    public double getPrecAt80Recall();

    /**
     * Get the precision value for 90% recall.
     * 
     * @return The precision value for 90% recall.
     */
    public double getPrecAt90Recall();

    /**
     * Get the precision value for 100% recall.
     * 
     * @return The precision value for 100% recall.
     */
    public double getPrecAt100Recall();
    
    /**
     * Get the average precisions at 0% recall, 10.0% recall, 20.0% recall, 
     * 30.0% recall, 40.0% recall, 50.0% recall, 60.0% recall, 70.0% recall, 
     * 80.0% recall, 90.0% recall and 100.0% recall.
     * In other words, return an array containing the <code>getPrecAt0Recall()</code>, 
     * <code>getPrecAt10Recall()</code>, <code>getPrecAt20Recall()</code>
     * <code>getPrecAt30Recall()</code>, <code>getPrecAt40Recall()</code>, 
     * <code>getPrecAt50Recall()</code>, <code>getPrecAt60Recall()</code>, 
     * <code>getPrecAt70Recall()</code>, <code>getPrecAt80Recall()</code>, 
     * <code>getPrecAt90Recall()</code> and <code>getPrecAt100Recall()</code>.
     * 
     * @return an array containing the average precisions at 0.0%, 10.0%, 20.0%, 30.0%, 
     * 40.0%, 50.0%, 60.0%, 70.0%, 80.0%, 90.0% and 100.0% recall.
     */
    public double[] getAveragePrecisions();

    /**
     * Get the average precision.
     * 
     * @return The average precision.
     */
    public double getAvgPrec();

    /**
     * Get the geometric average precision.
     * 
     * @return The geometric average precision.
     */
    public double getGeometricAvgPrec();

    /**
     * Get the precision value at 5 retrieved docs.
     * 
     * @return The precision value at 5 retrieved docs.
     */
    public double getPrecAt5Docs();

    /**
     * Get the precision value at 10 retrieved docs.
     * 
     * @return The precision value at 10 retrieved docs.
     */
    public double getPrecAt10Docs();

    /**
     * Get the precision value at 15 retrieved docs.
     * 
     * @return The precision value at 15 retrieved docs.
     */
    public double getPrecAt15Docs();

    /**
     * Get the precision value at 20 retrieved docs.
     * 
     * @return The precision value at 20 retrieved docs.
     */
    public double getPrecAt20Docs();

    /**
     * Get the precision value at 30 retrieved docs.
     * 
     * @return The precision value at 30 retrieved docs.
     */
    public double getPrecAt30Docs();

    /**
     * Get the precision value at 100 retrieved docs.
     * 
     * @return The precision value at 100 retrieved docs.
     */
    public double getPrecAt100Docs();

    /**
     * Get the precision value at 200 retrieved docs.
     * 
     * @return The precision value at 200 retrieved docs.
     */
    public double getPrecAt200Docs();

    /**
     * Get the precision value at 500 retrieved docs.
     * 
     * @return The precision value at 500 retrieved docs.
     */
    public double getPrecAt500Docs();

    /**
     * Get the precision value at 1000 retrieved docs.
     * 
     * @return The precision value at 1000 retrieved docs.
     */
    public double getPrecAt1000Docs();

    /**
     * Get the cut off precisions at 5, 10, 15, 20, 30, 100, 200, 500 and 1000
     * retrieved docs.
     * 
     * @return The cut off precisions.
     */
    public double[] getCutOffPrecisions();

    /**
     * Get the R-Precision.
     * 
     * @return The R-Precision.
     */
    public double getRPrec();

    /**
     * Get the bpref.
     * 
     * @return The bpref.
     */
    public double getBpref();

    /**
     * Creates a formatted string of this metric using the specified arguments.
     * 
     * @param l The locale to apply during formatting. If l is null then no
     * localization is applied.
     * 
     * @return A formatted string of this metric.
     */
    public String toString(Locale l);

    /**
     * Returns a string representation of the object.
     * 
     * @return A string representation of the object.
     */
    public String toString();
    
}
