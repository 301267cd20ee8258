package it.minotec.dei.ims.jte;

import java.io.IOException;

/**
 * Command-line entry point that evaluates a run file against a qrels file
 * and prints the resulting metrics.
 */
public final class TrecEvalJ {
    
    public static void main(String[] args) throws TrecEvalException, IOException {
        
        if (args.length != 2) {
            // A wrong argument count prints usage and returns normally, with no non-zero exit
            // status.
            System.out.println("Usage: TrecEvalJ qrels_file run_file");
            return;
        }
                
        // Each metric returned by compute is printed as a StandardMetric, followed by a blank line
        // as a separator.
        for (Metric m: JTEFactory.createTrecEval(args[0], args[1]).compute()) {
            System.out.println(JTEFactory.createStandardMetric(m).toString());
            System.out.println("");
        }
    }
}
