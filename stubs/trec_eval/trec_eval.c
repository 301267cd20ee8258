/*
 * STAND-IN for the trec_eval 8.0 evaluation, which no package registry serves here:
 * computes for real the measures that trec_eval.h lists, for JTE's JNI bridge.
 */
#include <math.h>
#include <stdlib.h>
#include <string.h>

#include "trec_eval.h"

static const long CUTOFF[NUM_CUTOFF] = {5, 10, 15, 20, 30, 100, 200, 500, 1000};

/* Ranks by descending score, then by ascending rank */
static int cmp_ranked(const void *a, const void *b)
{
    const TEXT_TR *x = a, *y = b;

    if (x->sim != y->sim)
        return x->sim > y->sim ? -1 : 1;
    return (x->rank > y->rank) - (x->rank < y->rank);
}

static int cmp_docno(const void *a, const void *b)
{
    return strcmp(((const TEXT_QRELS *) a)->docno, ((const TEXT_QRELS *) b)->docno);
}

static const TREC_QRELS *find_qrels(const ALL_TREC_QRELS *all_qrels, const char *qid)
{
    long i;

    for (i = 0; i < all_qrels->num_q_qrels; i++)
        if (strcmp(all_qrels->trec_qrels[i].qid, qid) == 0)
            return &all_qrels->trec_qrels[i];
    return NULL;
}

static long count_rel(const TREC_QRELS *qrels, long level)
{
    long i, n = 0;

    for (i = 0; i < qrels->num_text_qrels; i++)
        n += qrels->text_qrels[i].rel >= level;
    return n;
}

/* Evaluates one query that has R > 0 relevant documents; returns -1 when memory runs out */
static int eval_query(const EPI *epi, const TREC_QRELS *qrels, const TREC_TOP *top,
                      long R, TREC_EVAL *ev)
{
    TEXT_TR *ranked = malloc((top->num_text_tr + 1) * sizeof(TEXT_TR));
    TEXT_QRELS *judged = malloc((qrels->num_text_qrels + 1) * sizeof(TEXT_QRELS));
    long i, j, N = qrels->num_text_qrels - R, rel_ret = 0, nonrel_ret = 0, r_rel = 0;
    long cut_rel[NUM_CUTOFF] = {0};
    double sum_prec = 0.0, sum_bpref = 0.0, ap;

    if (ranked == NULL || judged == NULL) {
        free(ranked);
        free(judged);
        return -1;
    }
    memcpy(ranked, top->text_tr, top->num_text_tr * sizeof(TEXT_TR));
    qsort(ranked, top->num_text_tr, sizeof(TEXT_TR), cmp_ranked);
    memcpy(judged, qrels->text_qrels, qrels->num_text_qrels * sizeof(TEXT_QRELS));
    qsort(judged, qrels->num_text_qrels, sizeof(TEXT_QRELS), cmp_docno);

    ev->qid = top->qid;
    ev->num_queries = ev->num_orig_queries = 1;
    ev->num_rel = R;
    ev->num_ret = top->num_text_tr < epi->max_num_docs_per_topic
        ? top->num_text_tr : epi->max_num_docs_per_topic;

    for (i = 1; i <= ev->num_ret; i++) {
        TEXT_QRELS key = {ranked[i - 1].docno, 0};
        const TEXT_QRELS *q = bsearch(&key, judged, qrels->num_text_qrels, sizeof(TEXT_QRELS),
                                      cmp_docno);
        double prec;

        if (q != NULL && q->rel >= epi->relevance_level) {
            rel_ret++;
            sum_prec += (double) rel_ret / i;
            sum_bpref += N == 0 ? 1.0
                : 1.0 - (double) (nonrel_ret < R ? nonrel_ret : R) / (R < N ? R : N);
            r_rel += i <= R;
            for (j = 0; j < NUM_CUTOFF; j++)
                cut_rel[j] += i <= CUTOFF[j];
        } else if (q != NULL) {
            nonrel_ret++;
        }

        /* the highest precision at a rank whose recall reaches j / 10 */
        prec = (double) rel_ret / i;
        for (j = 0; j < NUM_PREC_PTS; j++)
            if (rel_ret * (NUM_PREC_PTS - 1) >= j * R && prec > ev->int_recall_precis[j])
                ev->int_recall_precis[j] = (float) prec;
    }

    ev->num_rel_ret = rel_ret;
    ap = sum_prec / R;
    ev->av_recall_precis = (float) ap;
    ev->gm_ap = (float) log(ap > MIN_GEO_MEAN ? ap : MIN_GEO_MEAN);
    for (j = 0; j < NUM_CUTOFF; j++)
        ev->precis_cut[j] = (float) cut_rel[j] / CUTOFF[j];
    ev->R_recall_precis = (float) r_rel / R;
    ev->bpref = (float) (sum_bpref / R);

    free(ranked);
    free(judged);
    return 0;
}

int te_eval(const EPI *epi, const ALL_TREC_QRELS *all_qrels, const ALL_TREC_TOP *all_top,
            TREC_EVAL **evals, long *num_evals)
{
    TREC_EVAL *ev = calloc(all_top->num_q_tr + 1, sizeof(TREC_EVAL)), *all;
    long i, j, n = 0;

    if (ev == NULL)
        return -1;

    for (i = 0; i < all_top->num_q_tr; i++) {
        const TREC_TOP *top = &all_top->trec_top[i];
        const TREC_QRELS *qrels = find_qrels(all_qrels, top->qid);
        long R = qrels == NULL ? 0 : count_rel(qrels, epi->relevance_level);

        if (R == 0)
            continue;
        if (eval_query(epi, qrels, top, R, &ev[n]) != 0) {
            free(ev);
            return -1;
        }
        n++;
    }

    /* the summary: the sums over the evaluated queries */
    all = &ev[n];
    all->num_queries = all->num_orig_queries = n;
    for (i = 0; i < n; i++) {
        all->num_rel += ev[i].num_rel;
        all->num_ret += ev[i].num_ret;
        all->num_rel_ret += ev[i].num_rel_ret;
        all->av_recall_precis += ev[i].av_recall_precis;
        all->gm_ap += ev[i].gm_ap;
        all->R_recall_precis += ev[i].R_recall_precis;
        all->bpref += ev[i].bpref;
        for (j = 0; j < NUM_PREC_PTS; j++)
            all->int_recall_precis[j] += ev[i].int_recall_precis[j];
        for (j = 0; j < NUM_CUTOFF; j++)
            all->precis_cut[j] += ev[i].precis_cut[j];
    }

    /* the queries of the assessments that have a relevant document but are absent from the run */
    if (epi->average_complete_flag)
        for (i = 0; i < all_qrels->num_q_qrels; i++) {
            const TREC_QRELS *qrels = &all_qrels->trec_qrels[i];
            long R = count_rel(qrels, epi->relevance_level);

            for (j = 0; j < all_top->num_q_tr && strcmp(all_top->trec_top[j].qid, qrels->qid); j++)
                ;
            if (R > 0 && j == all_top->num_q_tr) {
                all->num_queries++;
                all->num_rel += R;
            }
        }

    *evals = ev;
    *num_evals = n + 1;
    return 0;
}
