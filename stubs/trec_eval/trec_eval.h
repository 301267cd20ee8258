/*
 * STAND-IN for the trec_eval 8.0 C package, which no package registry serves here.
 * It is a small replacement written for JTE's JNI bridge (src/main/c/jte.c): the
 * structures that the Java classes TrecInputParams, AllTrecQrels, TrecQrels, TextQrels,
 * AllTrecTop, TrecTop, TextTr and TrecEvalMeasures mirror field for field, and one
 * evaluation, te_eval. It computes for real the measures that StandardMetric reads:
 * num_queries, num_orig_queries, num_ret, num_rel, num_rel_ret, int_recall_precis,
 * av_recall_precis, gm_ap, precis_cut, R_recall_precis and bpref. Every other field of
 * TREC_EVAL stays 0. Of the parameters it reads relevance_level,
 * max_num_docs_per_topic and average_complete_flag; the bridge reads query_flag.
 */
#ifndef TREC_EVAL_H
#define TREC_EVAL_H

#define NUM_CUTOFF 9            /* precision at 5, 10, 15, 20, 30, 100, 200, 500, 1000 docs */
#define NUM_PREC_PTS 11         /* interpolated precision at recall 0.0, 0.1, ..., 1.0 */
#define NUM_TIME_PTS 60
#define MIN_GEO_MEAN 0.00001    /* least average precision taken by gm_ap */

/* The evaluation parameters (TrecInputParams) */
typedef struct {
    long query_flag, all_flag, time_flag, relation_flag;
    long average_complete_flag, judged_docs_only_flag;
    double utility_a, utility_b, utility_c, utility_d;
    long num_docs_in_coll, relevance_level, max_num_docs_per_topic;
} EPI;

/* The relevance assessments (TextQrels, TrecQrels, AllTrecQrels) */
typedef struct { char *docno; long rel; } TEXT_QRELS;
typedef struct {
    char *qid;
    TEXT_QRELS *text_qrels;
    long num_text_qrels, max_num_text_qrels;
} TREC_QRELS;
typedef struct {
    TREC_QRELS *trec_qrels;
    long num_q_qrels, max_num_q_qrels;
} ALL_TREC_QRELS;

/* The run (TextTr, TrecTop, AllTrecTop) */
typedef struct { char *docno; float sim; long rank; } TEXT_TR;
typedef struct {
    char *qid;
    TEXT_TR *text_tr;
    long num_text_tr, max_num_text_tr;
} TREC_TOP;
typedef struct {
    char *run_id;
    TREC_TOP *trec_top;
    long num_q_tr, max_num_q_tr;
} ALL_TREC_TOP;

/* The measures of a query, or their sums over the queries (TrecEvalMeasures) */
typedef struct {
    const char *qid;            /* the query; NULL for the all-query summary */
    long num_queries, num_orig_queries, num_rel, num_ret, num_rel_ret;
    float avg_doc_prec, exact_recall, exact_precis, exact_rel_precis, exact_uap, exact_rel_uap;
    float exact_utility, recip_rank;
    long rank_first_rel;
    float recall_cut[NUM_CUTOFF], precis_cut[NUM_CUTOFF], rel_precis_cut[NUM_CUTOFF];
    float uap_cut[NUM_CUTOFF], rel_uap_cut[NUM_CUTOFF];
    float av_rel_precis, av_rel_uap, av_recall_precis, int_av_recall_precis;
    float int_recall_precis[NUM_PREC_PTS];
    float int_av3_recall_precis, int_av11_recall_precis;
    float fall_recall[NUM_PREC_PTS];
    float av_fall_recall, R_recall_precis, av_R_precis;
    float R_prec_cut[NUM_PREC_PTS];
    float int_R_recall_precis, int_av_R_precis;
    float int_R_prec_cut[NUM_PREC_PTS];
    float time_num_rel[NUM_TIME_PTS], time_num_nrel[NUM_TIME_PTS], time_cum_rel[NUM_TIME_PTS];
    float time_precis[NUM_TIME_PTS], time_relprecis[NUM_TIME_PTS], time_uap[NUM_TIME_PTS];
    float time_reluap[NUM_TIME_PTS], time_utility[NUM_TIME_PTS];
    float av_time_precis, av_time_relprecis, av_time_uap, av_time_reluap, av_time_utility;
    float av_time_cum_rel;
    float bpref, bpref_top5Rnonrel, bpref_top10Rnonrel, bpref_allnonrel, bpref_retnonrel;
    float bpref_topnonrel, bpref_top50pRnonrel, bpref_top25pRnonrel, bpref_top10pRnonrel;
    float old_bpref_top10pRnonrel, bpref_top25p2Rnonrel, bpref_retall, bpref_5, bpref_10;
    float old_bpref, bpref_num_all, bpref_num_ret;
    long bpref_num_correct, bpref_num_possible;
    float gm_ap, gm_bpref;
} TREC_EVAL;

/*
 * Evaluates the run against the assessments. A query is evaluated when it is in the run
 * and has a relevant document (relevance at least relevance_level). On success it sets
 * *evals to a new array (the caller frees it) holding one element for each evaluated
 * query, in the order of the run, then the all-query summary, the sums over them;
 * *num_evals counts them all. Returns 0, or -1 when memory runs out.
 */
int te_eval(const EPI *epi, const ALL_TREC_QRELS *all_qrels, const ALL_TREC_TOP *all_top,
            TREC_EVAL **evals, long *num_evals);

#endif
