/*
 * Runs whole evaluations on a two-query fixture, first from files through the command line and the
 * file overload, then from in-memory assessments and runs. Each run's per-query and overall
 * figures are checked against values worked out by hand. Further cases pin down ordering by score
 * and then rank, the dropping of queries without relevant documents, bpref counting, how a query
 * missing from the run enters the means, and the exception for a null document.
 */
package it.minotec.dei.ims.jte;

import static org.junit.Assert.*;

import it.minotec.dei.ims.jte.Metric.Name;
import it.minotec.dei.ims.jte.Metric.Type;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrecEvalTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // query 1: R = 2, N = 2, relevant at ranks 1 and 4, AP 0.75, bpref 0.75;
    // query 2: R = 1, N = 1, relevant at rank 2 under a non-relevant one, AP 0.5, bpref 0
    private static final String QRELS = "1 0 d1 1\n1 0 d2 0\n1 0 d3 1\n1 0 d4 0\n2 0 d5 1\n2 0 d6 0\n";
    /**
     * Scores fall as rank grows, so score order matches the given ranks; d9 is retrieved but never
     * judged.
     */
    private static final String RUN = "1 Q0 d1 1 0.9 myRun\n1 Q0 d2 2 0.8 myRun\n1 Q0 d9 3 0.7 myRun\n"
            + "1 Q0 d3 4 0.6 myRun\n2 Q0 d6 1 0.5 myRun\n2 Q0 d5 2 0.4 myRun\n";

    /**
     * Files go into the rule's temporary folder, which is removed after each test.
     */
    private String write(String name, String text) throws Exception {
        File f = folder.newFile(name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    @Test
    public void commandLinePrintsTheReportOfEachQueryAndOverall() throws Exception {
        String qrels = write("qrels", QRELS), run = write("run", RUN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // main prints to System.out, which is swapped for a buffer here and restored in finally
        // even if main throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            TrecEvalJ.main(new String[] {qrels, run});
            // A single argument is the wrong count, so the usage line is printed at the end of the
            // output.
            TrecEvalJ.main(new String[] {qrels});
        } finally {
            System.setOut(stdout);
        }
        // Splitting on the header leaves the text before the first header plus one piece each for
        // query 1, query 2 and OVERALL, four in all.
        String[] reports = out.toString("UTF-8").split("Queryid \\(Num\\): ");

        assertEquals(4, reports.length);
        assertTrue(reports[1].startsWith("1 "));
        // Query 1 reaches recall 1.0 at rank 4 with precision 2/4, so its interpolated precision
        // at recall 0.6 is 0.5.
        assertTrue(reports[1].contains("  at 0.60               0.5000 "));
        assertTrue(reports[2].startsWith("2 "));
        assertTrue(reports[3].startsWith("OVERALL "));
        assertTrue(reports[3].contains("  Retrieved:      6 "));
        // At recall 0, query 1 has precision 1 and query 2 has 1/2 (its relevant document is at
        // rank 2), for a mean of 0.75.
        assertTrue(reports[3].contains("  at 0.00               0.7500 "));
        // Mean AP is (0.75 + 0.5)/2 = 0.625, the geometric mean is sqrt(0.75 × 0.5) ≈ 0.6124, and
        // bpref is (0.75 + 0)/2 = 0.375.
        assertTrue(reports[3].matches("(?s).*rel docs\\(averaged over queries\\): \\R +0\\.6250 .*"));
        assertTrue(reports[3].matches("(?s).*Geometric Mean: \\R +0\\.6124 .*"));
        assertTrue(reports[3].matches("(?s).*judged nonrel: \\R +0\\.3750 .*"));
        // P@5 is 2/5 and 1/5, mean 0.3; R-precision is 1/2 (d1 in the top 2) and 0/1 (d6 on top),
        // mean 0.25.
        assertTrue(reports[3].contains("  at     5 docs         0.3000 "));
        assertTrue(reports[3].contains("    Exact:              0.2500 "));
        assertTrue(reports[3].trim().endsWith("Usage: TrecEvalJ qrels_file run_file"));
    }

    @Test
    public void filesAreEvaluated() throws Exception {
        List<Metric> metrics = JTEFactory.createTrecEval(write("qrels", QRELS), write("run", RUN)).compute();

        // Three metrics: one for each query, then OVERALL last.
        assertEquals(3, metrics.size());
        StandardMetric q1 = JTEFactory.createStandardMetric(metrics.get(0));
        assertEquals("1", q1.getQuery());
        assertTrue(q1.hasType(Type.SINGLE_QUERY));
        assertEquals(0.75, q1.getAvgPrec(), 1e-6);
        assertEquals(0.75, q1.getBpref(), 1e-6);
        assertEquals(0.5, q1.getRPrec(), 1e-6);
        assertEquals(0.4, q1.getPrecAt5Docs(), 1e-6);
        StandardMetric all = JTEFactory.createStandardMetric(metrics.get(2));
        assertEquals(Metric.OVERALL, all.getQuery());
        assertTrue(all.hasType(Type.OVERALL));
        assertEquals(2L, all.getValue(Name.num_queries));
        // d1, d3 and d5 are the relevant documents retrieved.
        assertEquals(3L, all.getRelevantRetrieved());
        assertEquals(0.625, all.getAvgPrec(), 1e-6);
    }

    @Test
    public void aQueryAbsentFromTheRunCountsInTheMeans() throws Exception {
        Assessment a = JTEFactory.createAssessment().addAssessment("q1", "d1", 1).addAssessment("q2", "d2", 1);
        Run run = JTEFactory.createRun("r").addRetrieveDocument("q1", "d1", 1, 1.0);

        // q2 has a relevant document but nothing retrieved.
        List<Metric> metrics = JTEFactory.createTrecEval(a, run).compute();

        assertEquals(2, metrics.size());
        StandardMetric all = JTEFactory.createStandardMetric(metrics.get(1));
        assertEquals(2L, all.getRelevant());
        assertEquals(1L, all.getValue(Name.num_orig_queries));
        // q2 counts as AP 0 in the mean, (1 + 0)/2 = 0.5, and as 1e-5 in the geometric mean,
        // sqrt(1 × 1e-5).
        assertEquals(0.5, all.getAvgPrec(), 1e-6);
        assertEquals(Math.sqrt(1e-5), all.getGeometricAvgPrec(), 1e-6);
    }

    private static StandardMetric first(Assessment a, Run run) throws TrecEvalException {
        return JTEFactory.createStandardMetric(JTEFactory.createTrecEval(a, run).compute().get(0));
    }

    @Test
    public void documentsAreRankedByScoreThenByRank() throws Exception {
        Assessment a = JTEFactory.createAssessment().addAssessment("q1", "r1", 1);
        Run run = JTEFactory.createRun("r").addRetrieveDocument("q1", "n1", 1, 0.5)
                .addRetrieveDocument("q1", "r1", 3, 1.0).addRetrieveDocument("q1", "n2", 2, 1.0);

        // n2 and r1 share score 1.0 and n2's lower rank puts it first, while n1 with 0.5 comes
        // last, so r1 sits at position 2 and AP is 1/2; ordering by rank alone would put r1 third
        // and give 1/3.
        assertEquals(0.5, first(a, run).getAvgPrec(), 1e-6);
    }

    @Test
    public void queriesWithoutRelevantDocumentsAreLeftOut() throws Exception {
        Assessment a = JTEFactory.createAssessment().addAssessment("q1", "d1", 1).addAssessment("q2", "d2", 0);
        Run run = JTEFactory.createRun("r").addRetrieveDocument("q2", "d2", 1, 1.0)
                .addRetrieveDocument("q3", "d3", 1, 1.0).addRetrieveDocument("q1", "d1", 1, 1.0);

        List<Metric> metrics = JTEFactory.createTrecEval(a, run).compute();

        // Only q1 and OVERALL remain: q2 has only a non-relevant judgement and q3 is not judged at
        // all, so neither enters num_queries or num_ret.
        assertEquals(2, metrics.size());
        assertEquals("q1", metrics.get(0).getQuery());
        assertEquals(1L, metrics.get(1).getValue(Name.num_queries));
        assertEquals(1L, metrics.get(1).getValue(Name.num_ret));
    }

    @Test
    public void bprefCountsTheJudgedNonRelevantRankedAbove() throws Exception {
        // r2's relevance of 2 counts as relevant, and the unjudged u1 does not count against r1.
        Assessment a = JTEFactory.createAssessment().addAssessment("q1", "r1", 1).addAssessment("q1", "r2", 2)
                .addAssessment("q1", "n1", 0).addAssessment("q1", "n2", 0).addAssessment("q1", "n3", 0);
        Run run = JTEFactory.createRun("r");
        String[] docs = {"n1", "u1", "r1", "n2", "n3", "r2"};
        for (int i = 0; i < docs.length; i++)
            run.addRetrieveDocument("q1", docs[i], i + 1, 10 - i);

        // r1: 1 - 1/min(2, 3); r2: 1 - min(3, 2)/min(2, 3)
        assertEquals(0.25, first(a, run).getBpref(), 1e-6);
    }

    @Test
    public void aNullDocumentIsATrecEvalException() {
        Assessment a = JTEFactory.createAssessment().addAssessment("q1", "d1", 1);
        Run run = JTEFactory.createRun("r").addRetrieveDocument("q1", null, 1, 1.0);

        // The null docID is accepted when it is added and fails only when compute runs.
        assertThrows(TrecEvalException.class, () -> JTEFactory.createTrecEval(a, run).compute());
    }
}
