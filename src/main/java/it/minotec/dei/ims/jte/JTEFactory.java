package it.minotec.dei.ims.jte;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Factory for creating objects for working with trec_eval
 * within Java.
 * 
 * JTEFactory is able to create objects representing the results coming from
 * trec_eval:
 * 
 * <ul>
 * <li><code>JTEFactory.createMetric(String)</code>
 * <li><code>JTEFactory.createStandardMetric(String)</code>
 * </ul>
 * 
 * JTEFactory is able to create objects for working and communicating with
 * trec_eval:
 * 
 * <ul>
 * <li><code>JTEFactory.createRun</code>
 * <li><code>JTEFactory.createAssessment</code>
 * <li><code>JTEFactory.createTrecEval(Assessment, Run)</code>
 * </ul>
 * 
 * Furthermore, this is a facade providing an entry point to the JTE:
 * 
 * <pre>
 *  <code>
 *      TrecEval te = JTEFactory.createTrecEval();
 *  </code>
 * </pre>
 * 
 * 
 */
public final class JTEFactory {
    
    /**
     * Utility class which provides information about the JTE.
     * 
     * Information related to the JTE is provided as <code>static</code>
     * and <code>final</code> fields such as: <code>NAME</code>,
     * <code>DESCRIPTION</code>, ..,, <code>OS_NAME</code>,
     * <code>OS_VERSION</code>, and <code>OS_ARCHITECTURE</code>.
     * 
     *
     *
     */
    public static final class JTEInfo {
        
        /**
         * The OS_* fields are read from system properties when the class initialises. They may be
         * null if a property is absent.
         */
        public static final String NAME = "Java Trec_eval Engine (JTE)";
        public static final String DESCRIPTION = "JTE provides a bridge " +
                "between the Java programming language and the trec_eval " +
                "package developed by Sam Roe and distributed by the " +
                "National Institute of Standards and Technology (NIST)";
        public static final String LANGUAGE = "Java and C native code";
        public static final String VERSION = "1.1";
        public static final Date DATE = new Date(1150754400000L);
        public static final String CREATOR = "Alex Doe " +
                "(alex.doe@mail.example)";
        public static final String COPYRIGHT = "Copyright (c) 2005-2006 " +
                "Information Management Systems (IMS) " +
                "Research Group, Department of " +
                "Information Engineering (DEI), University of Padua, Italy. " +
                "All rights reserved";
        public static final String URL = "http://ims.example";
        public static final String OS_NAME = System.getProperty("os.name");
        public static final String OS_VERSION = System.getProperty("os.version");
        public static final String OS_ARCHITECTURE = System.getProperty("os.arch");
        
        /**
         * The private constructor prevents instantiation, since the class only holds constants.
         */
        private JTEInfo() {}

    }
    
    
    /**
     * Utility class which provides information about the trec_eval
     * package version incapsulated into the JTE.
     * 
     * Information related to the trec_eval package is provided as
     * <code>static</code> and <code>final</code> fields such as:
     * <code>NAME</code>, <code>DESCRIPTION</code>, ..,, <code>OS_NAME</code>,
     * <code>OS_VERSION</code>, and <code>OS_ARCHITECTURE</code>.
     * 
     *
     *
     */
    public static final class TrecEvalInfo {
        
        public static final String NAME = "trec_eval";
        public static final String DESCRIPTION = "trec_eval is the " +
                "standard tool used by the TREC community for evaluating an " +
                "ad hoc retrieval run, given the results file and a standard " +
                "set of judged results";
        public static final String LANGUAGE = "C";
        public static final String VERSION = "8.0";
        public static final Date DATE = new Date(1132009200000L);
        public static final String CREATOR = "Sam Roe";
        public static final String COPYRIGHT = "Copyright (c) 2005, 2004, " +
                "2003, 1991, 1990, 1984 - Sam Roe";
        public static final String URL = "http://trec.nist.gov/trec_eval/trec_eval.8.0.tar.gz";
        public static final String OS_NAME = System.getProperty("os.name");
        public static final String OS_VERSION = System.getProperty("os.version");
        public static final String OS_ARCHITECTURE = System.getProperty("os.arch");

        /**
         * The private constructor prevents instantiation.
         */
        private TrecEvalInfo() {}
        
    }
    
    
    /**
     * The logger.
     */
    private static final Logger logger = Logger.getLogger(JTEFactory.class);
    
    
    /**
     * The configuration file
     */
    private static final String JTE_FACTORY_CONFIG_FILE = "it/minotec/dei/ims/jte/jteFactory.properties";
    
    
    /**
     * The configuration to load parameters
     */
    private static final Properties CONFIG = loadConfig();
    
    
    /**
     * The Fully Qualified class name of the trec_eval class
     */
    private static final String TREC_EVAL_FQ = TrecEval.class.getName();
    
    
    /**
     * The Fully Qualified class name of the assessment class
     */
    private static final String ASSESSMENT_FQ = Assessment.class.getName();

    
    /**
     * The Fully Qualified class name of the run class
     */
    private static final String RUN_FQ = Run.class.getName();
    
    
    /**
     * The Fully Qualified class name of the metric class
     */
    private static final String METRIC_FQ = Metric.class.getName();
    
    
    /**
     * The Fully Qualified class name of the standard metric class
     */
    private static final String STANDARD_METRIC_FQ = StandardMetric.class.getName();
    

    /**
     * Private constructor.
     */
    private JTEFactory() {}
    

    /**
     * Creates a new run.
     * 
     * 
     * @return The created run object.
     */
    public static Run createRun() {
        // A key missing from the configuration yields null, which createInstance rejects with
        // NullPointerException.
        return (Run) createInstance ( CONFIG.getProperty(RUN_FQ) );
    }
    

    /**
     * Creates a new metric.
     * 
     * 
     * @return The created metric object.
     */
    public static Metric createMetric() {
        return (Metric) createInstance ( CONFIG.getProperty(METRIC_FQ));
    }
    
    
    /**
     * Creates a new metric with the given queryID.
     * 
     * @param queryID The ID of the query.
     * 
     * @return The created metric object.
     */
    public static Metric createMetric(String queryID) {
        // The metric is created first and the query ID set afterwards. This relies on setQuery
        // returning the metric itself.
        return createMetric().setQuery(queryID);
    }
    
    
    /**
     * Creates a new standard metric.
     * 
     * 
     * @return The created standard metric object.
     */
    public static StandardMetric createStandardMetric() {
        return (StandardMetric) createInstance ( CONFIG.getProperty(STANDARD_METRIC_FQ));
    }
    
    
    /**
     * Creates a new standard metric with the given queryID.
     * 
     * @param queryID The ID of the query.
     * 
     * @return The created standard metric object.
     */
    public static StandardMetric createStandardMetric(String queryID) {
        // The cast relies on setQuery returning the same StandardMetric instance.
        return (StandardMetric) createStandardMetric().setQuery(queryID);
    }
    
    
    /**
     * Creates a new standard metric whose values are initialized
     * with the values of a metric.
     * 
     * @param metric The metric object used to initialize the values
     * of the standard metric object.
     * 
     * @return The created standard metric object.
     */    
    public static StandardMetric createStandardMetric(Metric metric) {
        // The query and type are copied from the source metric. The loop then copies only names
        // that have a value, so unset names stay unset in the result.
        StandardMetric sm = (StandardMetric) createStandardMetric(metric.getQuery()).setType(metric.getType());
        
        for (Metric.Name name : Metric.Name.values())
            if (metric.hasValue(name))
                sm.setValue(name, metric.getValue(name));
        
        return sm;
    }

    
    /**
     * Creates a new run with the given runID.
     * 
     * @param runID The ID of the run.
     * 
     * @return The created run object.
     */
    public static Run createRun(String runID) {
        return createRun().setRunID(runID);
    }

    
    /**
     * Creates a new assessment.
     * 
     * 
     * @return The created assessment object.
     */
    public static Assessment createAssessment() {
        return (Assessment) createInstance ( CONFIG.getProperty(ASSESSMENT_FQ) );
    }

    
    /**
     * Creates a new trec_eval.
     * 
     * 
     * @return The created trec_eval object.
     */    
    public static TrecEval createTrecEval() {
        return (TrecEval) createInstance ( CONFIG.getProperty(TREC_EVAL_FQ) );
    }

    
    /**
     * Creates a new trec_eval given assessment and run objects.
     * 
     * @param assessment The assessment object.
     * @param run The run object.
     * 
     * @return The created trec_eval object.
     */
    public static TrecEval createTrecEval(Assessment assessment, Run run) {
        // The arguments are checked before anything is created, so a null argument never triggers
        // reflection or loads the configured class.
        if(assessment == null){
            String emsg = "Assessment cannot be null.";
            logger.error(emsg);
            throw new NullPointerException(emsg);
        }
        if(run == null){
            String emsg = "Run cannot be null.";
            logger.error(emsg);
            throw new NullPointerException(emsg);
        }
        
        return createTrecEval().setAssessment(assessment).setRun(run);
    }

    
    /**
     * Creates a new trec_eval given a file containing relevance assessments
     * and one containing the retrieved ranked lists of documents.
     * 
     * @param assessmentFile The file containing relevance assessments.
     * @param runFile The file containing the retrieved ranked lists of documents.
     * 
     * @return The created trec_eval object.
     * @throws IOException If one of the files cannot be read.
     */
    public static TrecEval createTrecEval(String assessmentFile, String runFile) throws IOException { 
        // The assessment file is read before the run file, so an unreadable assessment stops the
        // process before the run file is opened. Nulls are not checked here, unlike the overload
        // that takes objects.
        return createTrecEval()
            .setAssessment(readAssessmentFile(assessmentFile))
            .setRun(readRunFile(runFile));
    }

    
    /**
     * Creates a generic instance given its fully qualified name.
     * It will be TrecEval, Assessment, Run, Metric, or StandardMetric.
     *  
     * @param instance The fully qualified class name of the instance to create.
     * 
     * @return The instance created.
     */
    private static Object createInstance(String instance) {
        // A missing configuration key arrives here as null.
        if(instance == null){
            String emsg = "Instance cannot be null.";
            logger.error(emsg);
            throw new NullPointerException(emsg);
        }
        if(instance.length() == 0){
            String emsg = "Instance cannot be empty.";
            logger.error(emsg);
            throw new IllegalArgumentException(emsg);
        }
        
        Object o = null;
        try{
            // Any failure is wrapped into IllegalStateException, including a class that is not
            // found, has no accessible no-argument constructor, or throws in its constructor.
            o = Class.forName(instance).newInstance();
        }
        catch(Exception e){
            logger.error("Unable to instantiate the instance " + instance + ".", e);
            throw new IllegalStateException("Unable to instantiate the instance " + instance + ".", e);
        }

        if(logger.isTraceEnabled())
            logger.trace(instance + " successfully created.");

        return o;
    }
    
    
    private static Properties loadConfig() {
        Properties config = new Properties();

        // A class loaded by the bootstrap loader has no class loader, so the system loader is used
        // instead.
        ClassLoader cl = JTEFactory.class.getClassLoader();
        if(cl == null)
            cl = ClassLoader.getSystemClassLoader();

        // The resource path is resolved from the root of the class path.
        InputStream is = cl.getResourceAsStream(JTEFactory.JTE_FACTORY_CONFIG_FILE);

        if(is == null){
            logger.error("Unable to locate the configuration file " +
                    JTE_FACTORY_CONFIG_FILE + ".");
            throw new IllegalStateException("Unable to locate the " +
                    "configuration file " + JTE_FACTORY_CONFIG_FILE + ".");
        }

        try{
            config.load(is);
        }
        catch(IOException ioe){
            logger.error("Unable to load the " + " configuration from the " +
                    "file " + JTE_FACTORY_CONFIG_FILE + ".", ioe);
            throw new IllegalStateException("Unable to load the " +
                    "configuration from the file " + JTE_FACTORY_CONFIG_FILE +
                    ".", ioe);
        }
        finally{
            // The stream is closed whether loading succeeds or throws; a failure to close it
            // leaves the loaded configuration intact.
            try{
                is.close();
            }
            catch(IOException ioe){
            }
        }

        logger.info("Configuration from file " + JTE_FACTORY_CONFIG_FILE +
                " successfully loaded.");


        return config;
    }
        
    
    private static Assessment readAssessmentFile(String file) throws IOException {
        BufferedReader reader = null;
        String line = null;
        String tokens[] = null;
        Assessment relJ = createAssessment();

        try{
            reader = new BufferedReader(new FileReader(file));

            while((line = reader.readLine()) != null){
                tokens = line.split("\\s+"); // Delimiter for a tab is \\t
                // Fields are split on any run of whitespace: 0 is the query, 2 is the document and
                // 3 is the relevance. Field 1 is skipped. A blank line or a line with leading
                // whitespace shifts or misses fields and throws ArrayIndexOutOfBoundsException. A
                // non-numeric relevance throws NumberFormatException. Neither exception is logged
                // by the catch below.
                relJ.addAssessment(tokens[0], tokens[2], Long.parseLong(tokens[3]));
            }
            
            return relJ;
        }
        catch(IOException ioe){
            logger.error("Unable to read relevance assessments from file " + file + ".", ioe);
            throw ioe;
        }
        finally{
            // The reader is closed on every path, including parse errors that are not
            // IOExceptions.
            if(reader != null)
                reader.close();
        }
    }
    
    
    private static Run readRunFile(String file) throws IOException {
        Run run = createRun();
        BufferedReader reader = null;
        String line = null;
        String tokens[] = null;

        try{
            reader = new BufferedReader(new FileReader(file));

            while((line = reader.readLine()) != null){
                tokens = line.split("\\s+"); // Delimiter for a tab is \\t
                // The fields used are 0 query, 2 document, 3 rank (a long), 4 score (a double) and
                // 5 run tag. Field 1 is ignored. The same rules for blank lines and number format
                // apply as for assessments.
                run.addRetrieveDocument(tokens[0], tokens[2], Long.parseLong(tokens[3]), Double.parseDouble(tokens[4]));
            }
            
            // the run ID is taken from the last line; an empty file has none
            if(tokens != null)
                run.setRunID(tokens[5]);
            return run;
        }
        catch(IOException ioe){
            logger.error("Unable to read retrieved documents from file " + file + ".", ioe);

            throw ioe;
        }
        finally{
            // The reader is closed on every path.
            if(reader != null)
                reader.close();
        }
    }
    
}
