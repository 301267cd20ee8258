/*
 * Holds the evaluation results for one query as a map from metric name to value, and checks on
 * each write that the value has the Java type the name calls for. Counts are Long, per-cutoff or
 * per-recall series are double[], and every other name takes a Double. setQuery, setType and
 * setValue validate before storing and return this so that calls can be chained. Query and type
 * stay null until they are set.
 */
package it.minotec.dei.ims.jte;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Default implementation of a metric: a query, a type and a value for
 * each name of the metric.
 * 
 * 
 */
class DefaultMetricBean implements Metric {
    
    /**
     * The logger.
     */
    private static final Logger logger = Logger.getLogger(DefaultMetricBean.class);
    
    
    /**
     * The names whose value is a <code>Long</code>
     */
    private static final Set<Name> LONG_NAMES = EnumSet.of(Name.num_queries,
            Name.num_orig_queries, Name.num_rel, Name.num_ret, Name.num_rel_ret,
            Name.rank_first_rel, Name.bpref_num_correct, Name.bpref_num_possible);
    
    
    /**
     * The names whose value is a <code>double[]</code>
     */
    private static final Set<Name> ARRAY_NAMES = EnumSet.of(Name.recall_cut,
            Name.precis_cut, Name.rel_precis_cut, Name.uap_cut, Name.rel_uap_cut,
            Name.int_recall_precis, Name.fall_recall, Name.R_prec_cut, Name.int_R_prec_cut,
            Name.time_num_rel, Name.time_num_nrel, Name.time_cum_rel, Name.time_precis,
            Name.time_relprecis, Name.time_uap, Name.time_reluap);
    
    
    /**
     * The query identifier
     */
    private String query = null;
    
    
    /**
     * The type of the metric
     */
    private Type type = null;
    
    
    /**
     * The values set, by name
     */
    private final Map<Name, Object> values = new EnumMap<Name, Object>(Name.class);
    
    
    /**
     * Create a new metric.
     */
    public DefaultMetricBean() {
    }
    
    
    public String getQuery() {
        return query;
    }
    
    
    /**
     * Null is checked before emptiness, so null raises NullPointerException and "" raises
     * IllegalArgumentException; the previous query is kept when either check fails.
     */
    public Metric setQuery(String query) {
        if(query == null){
            String emsg = "Query cannot be null.";
            logger.error(emsg);
            throw new NullPointerException(emsg);
        }
        if(query.length() == 0){
            String emsg = "Query cannot be empty.";
            logger.error(emsg);
            throw new IllegalArgumentException(emsg);
        }
        
        this.query = query;
        
        return this;
    }
    
    
    public Object getValue(Name name) {
        checkName(name);
        
        // A name that was never set gives null, because the map holds only stored entries.
        return values.get(name);
    }
    
    
    public boolean hasValue(Name name) {
        checkName(name);
        
        return values.containsKey(name);
    }
    
    
    public Metric setValue(Name name, Object value) {
        // The name is checked before the value, so a call with both null reports the name.
        checkName(name);
        if(value == null){
            String emsg = "Value of " + name + " cannot be null.";
            logger.error(emsg);
            throw new NullPointerException(emsg);
        }
        
        // The expected class is chosen by set membership, with Double as the fallback: num_rel
        // wants Long, precis_cut wants double[] and bpref wants Double. No widening is done, so an
        // Integer 3 is refused for num_rel.
        Class<?> expected = LONG_NAMES.contains(name) ? Long.class
                : ARRAY_NAMES.contains(name) ? double[].class : Double.class;
        // A refused value leaves any earlier value of that name in place.
        if(!expected.isInstance(value)){
            String emsg = "Value of " + name + " must be a " + expected.getSimpleName() + 
                    ", not a " + value.getClass().getSimpleName() + ".";
            logger.error(emsg);
            throw new ClassCastException(emsg);
        }
        
        values.put(name, value);
        
        return this;
    }
    
    
    public Type getType() {
        return type;
    }
    
    
    public Metric setType(Type type) {
        if(type == null){
            String emsg = "Type cannot be null.";
            logger.error(emsg);
            throw new NullPointerException(emsg);
        }
        
        this.type = type;
        
        return this;
    }
    
    
    public boolean hasType(Type type) {
        // Identity comparison suits enum constants; while no type has been set, hasType(null) is
        // true.
        return this.type == type;
    }
    
    
    /**
     * Checks that a name is given.
     * 
     * @param name The name to check.
     */
    private static void checkName(Name name) {
        if(name == null){
            String emsg = "Name cannot be null.";
            logger.error(emsg);
            throw new NullPointerException(emsg);
        }
    }
    
}
