/*
 * Checks that the factory-built run and assessment return their data in insertion order and that
 * the run refuses a null or empty identifier. It also checks that createTrecEval refuses null
 * inputs and reports unreadable files.
 */
package it.minotec.dei.ims.jte;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class JTEFactoryTest {

    @Test
    public void runIsReadBackInTheOrderItWasBuilt() {
        Run run = JTEFactory.createRun("myRun")
                .addRetrieveDocument("q2", "d1", 1, 3.5)
                .addRetrieveDocument("q1", "d9", 1, 2.0)
                .addRetrieveDocument("q2", "d4", 2, 1.25);

        assertEquals("myRun", run.getRunID());
        // q2 comes first because it was added first, even though q1 would sort before it.
        assertEquals(Arrays.asList("q2", "q1"), run.getTopics());
        List<Run.Item> items = run.getRetrievedDocuments("q2");
        assertEquals(2, items.size());
        assertEquals("d4", items.get(1).getDocID());
        assertEquals(2L, items.get(1).getRank());
        assertEquals(1.25, items.get(1).getScore(), 0);
        // An unknown query gives an empty list rather than null.
        assertEquals(Collections.emptyList(), run.getRetrievedDocuments("q3"));

        assertThrows(NullPointerException.class, () -> run.setRunID(null));
        assertThrows(IllegalArgumentException.class, () -> run.setRunID(""));
    }

    @Test
    public void assessmentIsReadBackInTheOrderItWasBuilt() {
        Assessment a = JTEFactory.createAssessment()
                .addAssessment("q5", "d1", 0)
                .addAssessment("q3", "d2", 1)
                .addAssessment("q5", "d3", 2);

        // Topics keep first-insertion order, and the second judgement for q5 stays at index 1.
        assertEquals(Arrays.asList("q5", "q3"), a.getTopics());
        List<Assessment.Item> items = a.getAssessedDocuments("q5");
        assertEquals("d3", items.get(1).getDocID());
        assertEquals(2L, items.get(1).getRelevance());
        assertTrue(a.getAssessedDocuments("q9").isEmpty());
    }

    @Test
    public void trecEvalNeedsAnAssessmentAndARun() {
        Run run = JTEFactory.createRun("r");
        Assessment a = JTEFactory.createAssessment();

        // Either null argument must fail before any evaluation takes place.
        assertThrows(NullPointerException.class, () -> JTEFactory.createTrecEval(null, run));
        assertThrows(NullPointerException.class, () -> JTEFactory.createTrecEval(a, null));
        // The String overload reads files, so paths that do not exist give an IOException.
        assertThrows(IOException.class, () -> JTEFactory.createTrecEval("no_such_qrels", "no_such_run"));
    }
}
