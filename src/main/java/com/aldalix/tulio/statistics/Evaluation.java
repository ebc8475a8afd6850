package com.aldalix.tulio.statistics;

/*
 * WWith Evaluation Object you can make specific evaluation logic for each field of the evaluation that we want to evaluate
 *
 *
 */
public interface Evaluation {

    int getIdentifier();

    String getName();

    /**
     * Return a String: evaluate in SatatistcisManager casts the result to String before persisting
     * it.
     */
    Object evaluate(Object GoldObject, Object ResObject);

    String getResultFieldToEvaluation();
    
    String getGoldFieldToEvaluation();

    String getEvaluationResult();
    
    void initEvaluation();
}
