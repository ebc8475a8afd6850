/*
 * Compares a gold value with a result value by string equality and labels the pair "equal" or
 * "notequal". Both arguments are cast to String, so any other type throws ClassCastException; the
 * identifier comes from the field set to 1 and the name is a fixed string.
 */
package com.aldalix.tulio.test;

import com.aldalix.tulio.statistics.Evaluation;

/**
 * Sample evaluation that compares the gold value and the result value as strings.
 */
public class MyEvaluation implements Evaluation{

    /**
     * Returned by getIdentifier; nothing in this class changes it, so every instance reports 1.
     */
    int evaluation=1;
    
    @Override
    public Object evaluate(Object Gold, Object Data) {
       String goldString=(String)Gold;
       String dataString=(String)Data;
       // A null gold value throws NullPointerException here, while a null result with non-null
       // gold gives "notequal".
       if (goldString.equals(dataString))
            return "equal";
       else
           return "notequal";
    }

    @Override
    public String getResultFieldToEvaluation() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getGoldFieldToEvaluation() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getEvaluationResult() {
       throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getIdentifier() {
       return this.evaluation;
    }
    
    @Override
    public String getName(){
        return "statisticsdoc";
    }

    @Override
    public void initEvaluation() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
