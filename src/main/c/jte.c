/*
 * JTE's JNI bridge: implements TrecEvalEngine.compute by copying TrecInputParams,
 * AllTrecQrels and AllTrecTop, field by field and by name, into trec_eval's C
 * structures, evaluating them, and copying each result into a TrecEvalMeasures.
 */
#include <jni.h>
#include <stddef.h>
#include <stdlib.h>
#include <string.h>

#include "trec_eval.h"

/* A Java field and where its value goes in, or comes from, a C structure */
typedef struct field {
    const char *name, *sig;     /* the Java name and type signature */
    size_t offset, size;        /* the C member */
    const struct type *elem;    /* for an array of objects: the type of its elements */
} FIELD;

/* A Java class mirrored by a C structure */
typedef struct type {
    size_t size;
    int num_fields;
    const FIELD *fields;
} TYPE;

#define STR "Ljava/lang/String;"
#define F(s, name, sig, member) { name, sig, offsetof(s, member), sizeof(((s *) 0)->member), NULL }
#define A(s, name, sig, member, elem) { name, sig, offsetof(s, member), 0, &elem }
#define T(s, fields) { sizeof(s), sizeof(fields) / sizeof(FIELD), fields }

static const FIELD EPI_FIELDS[] = {
    F(EPI, "queryFlag", "J", query_flag), F(EPI, "allFlag", "J", all_flag),
    F(EPI, "timeFlag", "J", time_flag), F(EPI, "relationFlag", "J", relation_flag),
    F(EPI, "averageCompleteFlag", "J", average_complete_flag),
    F(EPI, "judgedDocsOnlyFlag", "J", judged_docs_only_flag),
    F(EPI, "utilityA", "D", utility_a), F(EPI, "utilityB", "D", utility_b),
    F(EPI, "utilityC", "D", utility_c), F(EPI, "utilityD", "D", utility_d),
    F(EPI, "numDocsInColl", "J", num_docs_in_coll),
    F(EPI, "relevanceLevel", "J", relevance_level),
    F(EPI, "maxNumDocsPerTopic", "J", max_num_docs_per_topic)
};
static const TYPE EPI_TYPE = T(EPI, EPI_FIELDS);

static const FIELD TEXT_QRELS_FIELDS[] = {
    F(TEXT_QRELS, "docID", STR, docno), F(TEXT_QRELS, "rel", "J", rel)
};
static const TYPE TEXT_QRELS_TYPE = T(TEXT_QRELS, TEXT_QRELS_FIELDS);

static const FIELD TREC_QRELS_FIELDS[] = {
    F(TREC_QRELS, "queryID", STR, qid),
    A(TREC_QRELS, "textQrels", "[Lit/minotec/dei/ims/jte/TextQrels;", text_qrels, TEXT_QRELS_TYPE),
    F(TREC_QRELS, "numTextQrels", "J", num_text_qrels),
    F(TREC_QRELS, "maxNumTextQrels", "J", max_num_text_qrels)
};
static const TYPE TREC_QRELS_TYPE = T(TREC_QRELS, TREC_QRELS_FIELDS);

static const FIELD ALL_TREC_QRELS_FIELDS[] = {
    A(ALL_TREC_QRELS, "trecQrels", "[Lit/minotec/dei/ims/jte/TrecQrels;", trec_qrels, TREC_QRELS_TYPE),
    F(ALL_TREC_QRELS, "numTrecQrels", "J", num_q_qrels),
    F(ALL_TREC_QRELS, "maxNumTrecQrels", "J", max_num_q_qrels)
};
static const TYPE ALL_TREC_QRELS_TYPE = T(ALL_TREC_QRELS, ALL_TREC_QRELS_FIELDS);

static const FIELD TEXT_TR_FIELDS[] = {
    F(TEXT_TR, "docNo", STR, docno), F(TEXT_TR, "sim", "F", sim), F(TEXT_TR, "rank", "J", rank)
};
static const TYPE TEXT_TR_TYPE = T(TEXT_TR, TEXT_TR_FIELDS);

static const FIELD TREC_TOP_FIELDS[] = {
    F(TREC_TOP, "queryID", STR, qid),
    A(TREC_TOP, "textTr", "[Lit/minotec/dei/ims/jte/TextTr;", text_tr, TEXT_TR_TYPE),
    F(TREC_TOP, "numTextTr", "J", num_text_tr), F(TREC_TOP, "maxNumTextTr", "J", max_num_text_tr)
};
static const TYPE TREC_TOP_TYPE = T(TREC_TOP, TREC_TOP_FIELDS);

static const FIELD ALL_TREC_TOP_FIELDS[] = {
    F(ALL_TREC_TOP, "runID", STR, run_id),
    A(ALL_TREC_TOP, "trecTop", "[Lit/minotec/dei/ims/jte/TrecTop;", trec_top, TREC_TOP_TYPE),
    F(ALL_TREC_TOP, "numTrecTop", "J", num_q_tr), F(ALL_TREC_TOP, "maxNumTrecTop", "J", max_num_q_tr)
};
static const TYPE ALL_TREC_TOP_TYPE = T(ALL_TREC_TOP, ALL_TREC_TOP_FIELDS);

/* The fields of TrecEvalMeasures but qid: counts, values and arrays of NUM_* values */
#define L(m) F(TREC_EVAL, #m, "J", m)
#define V(m) F(TREC_EVAL, #m, "F", m)
#define W(m) F(TREC_EVAL, #m, "[F", m)
static const FIELD MEASURES_FIELDS[] = {
    L(num_queries), L(num_orig_queries), L(num_rel), L(num_ret), L(num_rel_ret),
    V(avg_doc_prec), V(exact_recall), V(exact_precis), V(exact_rel_precis), V(exact_uap),
    V(exact_rel_uap), V(exact_utility), V(recip_rank), L(rank_first_rel),
    W(recall_cut), W(precis_cut), W(rel_precis_cut), W(uap_cut), W(rel_uap_cut),
    V(av_rel_precis), V(av_rel_uap), V(av_recall_precis), V(int_av_recall_precis),
    W(int_recall_precis), V(int_av3_recall_precis), V(int_av11_recall_precis),
    W(fall_recall), V(av_fall_recall), V(R_recall_precis), V(av_R_precis), W(R_prec_cut),
    V(int_R_recall_precis), V(int_av_R_precis), W(int_R_prec_cut),
    W(time_num_rel), W(time_num_nrel), W(time_cum_rel), W(time_precis), W(time_relprecis),
    W(time_uap), W(time_reluap), W(time_utility), V(av_time_precis), V(av_time_relprecis),
    V(av_time_uap), V(av_time_reluap), V(av_time_utility), V(av_time_cum_rel),
    V(bpref), V(bpref_top5Rnonrel), V(bpref_top10Rnonrel), V(bpref_allnonrel),
    V(bpref_retnonrel), V(bpref_topnonrel), V(bpref_top50pRnonrel), V(bpref_top25pRnonrel),
    V(bpref_top10pRnonrel), V(old_bpref_top10pRnonrel), V(bpref_top25p2Rnonrel),
    V(bpref_retall), V(bpref_5), V(bpref_10), V(old_bpref), V(bpref_num_all), V(bpref_num_ret),
    L(bpref_num_correct), L(bpref_num_possible), V(gm_ap), V(gm_bpref)
};

/* Every block allocated for one call, freed together */
typedef struct block { struct block *next; } BLOCK;

static void *pool_alloc(BLOCK **pool, size_t size)
{
    BLOCK *b = calloc(1, sizeof(BLOCK) + size);

    if (b == NULL)
        return NULL;
    b->next = *pool;
    *pool = b;
    return b + 1;
}

/*
 * Copies the fields of a Java object into the C structure at dest. Returns NULL, or what
 * went wrong. A null run ID stays NULL; any other null string is refused.
 */
static const char *read_object(JNIEnv *env, BLOCK **pool, jobject obj, const TYPE *type, char *dest)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    const char *err = NULL;
    int i;

    for (i = 0; i < type->num_fields && err == NULL; i++) {
        const FIELD *f = &type->fields[i];
        jfieldID fid = (*env)->GetFieldID(env, cls, f->name, f->sig);
        char *to = dest + f->offset;

        if (fid == NULL)
            err = "a field that the native library reads is missing";
        else if (f->sig[0] == 'J')
            *(long *) to = (*env)->GetLongField(env, obj, fid);
        else if (f->sig[0] == 'F')
            *(float *) to = (*env)->GetFloatField(env, obj, fid);
        else if (f->sig[0] == 'D')
            *(double *) to = (*env)->GetDoubleField(env, obj, fid);
        else if (f->elem == NULL) {
            jstring s = (jstring) (*env)->GetObjectField(env, obj, fid);
            const char *chars;

            if (s == NULL) {
                *(char **) to = NULL;
                if (strcmp(f->name, "runID") != 0)
                    err = "a query or document ID is null";
                continue;
            }
            chars = (*env)->GetStringUTFChars(env, s, NULL);
            if (chars == NULL || (*(char **) to = pool_alloc(pool, strlen(chars) + 1)) == NULL)
                err = "out of memory";
            else
                strcpy(*(char **) to, chars);
            if (chars != NULL)
                (*env)->ReleaseStringUTFChars(env, s, chars);
            (*env)->DeleteLocalRef(env, s);
        } else {
            jobjectArray a = (jobjectArray) (*env)->GetObjectField(env, obj, fid);
            jsize j, n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
            char *elems = pool_alloc(pool, n * f->elem->size);

            if (elems == NULL)
                err = "out of memory";
            for (j = 0; j < n && err == NULL; j++) {
                jobject e = (*env)->GetObjectArrayElement(env, a, j);

                err = e == NULL ? "an array element is null"
                    : read_object(env, pool, e, f->elem, elems + j * f->elem->size);
                (*env)->DeleteLocalRef(env, e);
            }
            *(char **) to = elems;
            (*env)->DeleteLocalRef(env, a);
        }
    }
    (*env)->DeleteLocalRef(env, cls);
    return err;
}

/* Creates a TrecEvalMeasures holding the result ev; returns NULL on failure */
static jobject new_measures(JNIEnv *env, jclass cls, jmethodID init, const TREC_EVAL *ev,
                            const char *qid)
{
    jobject obj = (*env)->NewObject(env, cls, init);
    jstring s = obj == NULL ? NULL : (*env)->NewStringUTF(env, qid);
    jfieldID fid = s == NULL ? NULL : (*env)->GetFieldID(env, cls, "qid", STR);
    size_t i;

    if (fid == NULL)
        return NULL;
    (*env)->SetObjectField(env, obj, fid, s);
    (*env)->DeleteLocalRef(env, s);

    for (i = 0; i < sizeof(MEASURES_FIELDS) / sizeof(FIELD); i++) {
        const FIELD *f = &MEASURES_FIELDS[i];
        const char *from = (const char *) ev + f->offset;

        if ((fid = (*env)->GetFieldID(env, cls, f->name, f->sig)) == NULL)
            return NULL;
        if (f->sig[0] == 'J')
            (*env)->SetLongField(env, obj, fid, *(const long *) from);
        else if (f->sig[0] == 'F')
            (*env)->SetFloatField(env, obj, fid, *(const float *) from);
        else {
            /* the arrays are filled in place; each member is sized like its Java array */
            jfloatArray a = (jfloatArray) (*env)->GetObjectField(env, obj, fid);

            if (a == NULL)
                return NULL;
            (*env)->SetFloatArrayRegion(env, a, 0, (jsize) (f->size / sizeof(float)), (const jfloat *) from);
            (*env)->DeleteLocalRef(env, a);
            if ((*env)->ExceptionCheck(env))
                return NULL;
        }
    }
    return obj;
}

/* Throws a TrecEvalException in place of any pending exception */
static void throw_te(JNIEnv *env, const char *msg)
{
    jclass cls;

    (*env)->ExceptionClear(env);
    cls = (*env)->FindClass(env, "it/minotec/dei/ims/jte/TrecEvalException");
    if (cls != NULL)
        (*env)->ThrowNew(env, cls, msg);
}

JNIEXPORT jobjectArray JNICALL Java_it_minotec_dei_ims_jte_TrecEvalEngine_compute
    (JNIEnv *env, jclass engine, jobject tip, jobject atq, jobject att)
{
    BLOCK *pool = NULL;
    EPI epi;
    ALL_TREC_QRELS qrels;
    ALL_TREC_TOP top;
    TREC_EVAL *evals = NULL;
    long i, first, num_evals = 0;
    const char *err = NULL;
    jobjectArray result = NULL;
    jclass cls;
    jmethodID init;

    err = read_object(env, &pool, tip, &EPI_TYPE, (char *) &epi);
    if (err == NULL)
        err = read_object(env, &pool, atq, &ALL_TREC_QRELS_TYPE, (char *) &qrels);
    if (err == NULL)
        err = read_object(env, &pool, att, &ALL_TREC_TOP_TYPE, (char *) &top);
    if (err == NULL && te_eval(&epi, &qrels, &top, &evals, &num_evals) != 0)
        err = "out of memory";

    if (err == NULL) {
        /* each evaluated query when asked for, then the summary */
        first = epi.query_flag ? 0 : num_evals - 1;
        cls = (*env)->FindClass(env, "it/minotec/dei/ims/jte/TrecEvalMeasures");
        init = cls == NULL ? NULL : (*env)->GetMethodID(env, cls, "<init>", "()V");
        result = init == NULL ? NULL : (*env)->NewObjectArray(env, (jsize) (num_evals - first), cls, NULL);
        for (i = first; i < num_evals && result != NULL; i++) {
            jobject m = new_measures(env, cls, init, &evals[i],
                                     evals[i].qid != NULL ? evals[i].qid : "OVERALL");

            if (m == NULL)
                result = NULL;
            else
                (*env)->SetObjectArrayElement(env, result, (jsize) (i - first), m);
            (*env)->DeleteLocalRef(env, m);
        }
        if (result == NULL)
            err = "unable to return the measures to Java";
    }

    free(evals);
    while (pool != NULL) {
        BLOCK *next = pool->next;

        free(pool);
        pool = next;
    }
    if (err != NULL)
        throw_te(env, err);
    return result;
}
