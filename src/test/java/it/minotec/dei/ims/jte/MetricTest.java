/*
 * Exercises the metric bean and StandardMetric: typed values per name, the refusal of nulls and an
 * empty query, copying from a plain Metric, and the getters that read single values or array
 * slots. The helper standardMetric builds one fixture whose arrays follow a simple pattern, so
 * each expected number points at one index. For OVERALL, the expected averages are the stored
 * values divided by num_queries.
 */
package it.minotec.dei.ims.jte;

import static org.junit.Assert.*;

import it.minotec.dei.ims.jte.Metric.Name;
import it.minotec.dei.ims.jte.Metric.Type;

import org.junit.Test;

public class MetricTest {

    @Test
    public void setValueTakesTheTypeOfTheName() {
        Metric m = JTEFactory.createMetric("q1");

        // Each setValue returns the same object, so the three calls chain on m.
        assertSame(m, m.setValue(Name.num_rel, 3L).setValue(Name.bpref, 0.5).setValue(Name.precis_cut, new double[9]));
        assertEquals(3L, m.getValue(Name.num_rel));
        assertTrue(m.hasValue(Name.bpref));
        assertFalse(m.hasValue(Name.gm_ap));
        assertNull(m.getValue(Name.gm_ap));

        // An Integer, a Long for a Double name and a float[] are each refused, even though they
        // hold compatible numbers.
        assertThrows(ClassCastException.class, () -> m.setValue(Name.num_rel, 3));
        assertThrows(ClassCastException.class, () -> m.setValue(Name.bpref, 1L));
        assertThrows(ClassCastException.class, () -> m.setValue(Name.precis_cut, new float[9]));
        // The refused writes left the earlier value of num_rel in place.
        assertEquals(3L, m.getValue(Name.num_rel));
    }

    @Test
    public void nullsAndEmptyQueryAreRefused() {
        Metric m = JTEFactory.createMetric("q1");

        assertThrows(NullPointerException.class, () -> m.setValue(null, 1L));
        assertThrows(NullPointerException.class, () -> m.setValue(Name.num_rel, null));
        assertThrows(NullPointerException.class, () -> m.getValue(null));
        assertThrows(NullPointerException.class, () -> m.hasValue(null));
        assertThrows(NullPointerException.class, () -> m.setType(null));
        assertThrows(NullPointerException.class, () -> m.setQuery(null));
        assertThrows(IllegalArgumentException.class, () -> JTEFactory.createMetric(""));
        assertEquals("q1", m.getQuery());
    }

    @Test
    public void standardMetricCopiesOnlyTheValuesSet() {
        Metric m = JTEFactory.createMetric("q7").setType(Type.SINGLE_QUERY).setValue(Name.num_rel, 4L);

        StandardMetric sm = JTEFactory.createStandardMetric(m);

        assertEquals("q7", sm.getQuery());
        assertTrue(sm.hasType(Type.SINGLE_QUERY));
        assertFalse(sm.hasType(Type.OVERALL));
        assertEquals(4L, sm.getRelevant());
        // Only the values set on the source are copied, so bpref stays unset.
        assertFalse(sm.hasValue(Name.bpref));
    }

    private static StandardMetric standardMetric(Type type, long queries, long origQueries) {
        // irp runs 1.0, 0.9, ..., 0.0 over 11 recall points, and pc runs 0.0 to 0.8 over nine
        // cutoffs.
        double[] irp = new double[11];
        double[] pc = new double[9];
        for (int i = 0; i < irp.length; i++)
            irp[i] = 1.0 - i / 10.0;
        for (int i = 0; i < pc.length; i++)
            pc[i] = i / 10.0;

        return (StandardMetric) JTEFactory.createStandardMetric("q1").setType(type)
                .setValue(Name.num_queries, queries).setValue(Name.num_orig_queries, origQueries)
                .setValue(Name.num_ret, 10L).setValue(Name.num_rel, 4L).setValue(Name.num_rel_ret, 2L)
                .setValue(Name.int_recall_precis, irp).setValue(Name.precis_cut, pc)
                .setValue(Name.av_recall_precis, 0.5).setValue(Name.gm_ap, Math.log(0.5))
                .setValue(Name.R_recall_precis, 0.25).setValue(Name.bpref, 0.75);
    }

    @Test
    public void singleQueryGettersGiveTheValues() {
        StandardMetric sm = standardMetric(Type.SINGLE_QUERY, 1L, 1L);

        assertEquals(10L, sm.getRetrieved());
        assertEquals(2L, sm.getRelevantRetrieved());
        // 0.7 is irp[3] (recall 0.3), 0.0 is irp[10] (recall 1.0), and 0.8 at 1000 docs is pc[8],
        // the last cutoff.
        assertEquals(0.7, sm.getPrecAt30Recall(), 1e-9);
        assertEquals(0.0, sm.getPrecAt100Recall(), 1e-9);
        assertEquals(0.5, sm.getAvgPrec(), 1e-9);
        // gm_ap is stored as log 0.5, and the getter is expected to give back 0.5.
        assertEquals(0.5, sm.getGeometricAvgPrec(), 1e-9);
        assertEquals(0.25, sm.getRPrec(), 1e-9);
        assertEquals(0.75, sm.getBpref(), 1e-9);
        assertEquals(0.8, sm.getPrecAt1000Docs(), 1e-9);
        assertArrayEquals(new double[] {0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8}, sm.getCutOffPrecisions(), 1e-9);
    }

    @Test
    public void overallGettersAverageOverTheQueries() {
        // num_queries 2 with num_orig_queries 1 makes one of the two queries count as absent from
        // the run.
        StandardMetric sm = standardMetric(Type.OVERALL, 2L, 1L);

        // The num_rel count is returned as stored, not divided.
        assertEquals(4L, sm.getRelevant());
        assertArrayEquals(new double[] {0.5, 0.45, 0.4, 0.35, 0.3, 0.25, 0.2, 0.15, 0.1, 0.05, 0},
                sm.getAveragePrecisions(), 1e-9);
        // 0.5 over 2 queries gives 0.25; likewise R-prec is 0.25/2, bpref is 0.75/2, and precision
        // at 10 docs is pc[1] = 0.1 halved to 0.05.
        assertEquals(0.25, sm.getAvgPrec(), 1e-9);
        // the query absent from the run counts as an average precision of 1e-5
        assertEquals(Math.sqrt(0.5 * 1e-5), sm.getGeometricAvgPrec(), 1e-9);
        assertEquals(0.125, sm.getRPrec(), 1e-9);
        assertEquals(0.375, sm.getBpref(), 1e-9);
        assertEquals(0.05, sm.getPrecAt10Docs(), 1e-9);
        // The report line for recall 0.10 shows irp[1] = 0.9 halved.
        assertTrue(sm.toString().contains("  at 0.10               0.4500 "));
    }
}
