/*
 * Holds one result record for the document named "myresdocument": a key and four text fields, all
 * public and annotated for reflective lookup by the library. The five-argument constructor fills
 * them in order, and the empty one leaves them null. print shows the values, then every annotation
 * on every public field.
 */
package com.aldalix.tulio.test;

import com.aldalix.tulio.results.ResultField;
import com.aldalix.tulio.results.ResultIdentifier;
import com.aldalix.tulio.results.ResultObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * This class stores a result element to be managed.
 *
 */

@ResultObject(DocumentName="myresdocument")
public class MyRes {
    /**
     * The key carries the identifier annotation, so it is the field the library treats as the
     * record's identity.
     */
    @ResultIdentifier(IndexType="not_analyzed",ElasticType="string") 
    public String KeyNumber;
    /**
     * campo1 is the only conditional field, with value 1, matching texto1 in MyGold.
     */
    @ResultField(isConditional=true,conditional=1,IndexType="not_analyzed",ElasticType="string") 
    public String campo1;
    @ResultField(isConditional=false,IndexType="not_analyzed",ElasticType="string") 
    public String campo2;
    @ResultField(isConditional=false,IndexType="not_analyzed",ElasticType="string") 
    public String campo3;
    @ResultField(isConditional=false,IndexType="not_analyzed",ElasticType="string") 
    public String campo4;
    
    /**
     * Arguments map in order: id to KeyNumber, then info through info4 to campo1 through campo4.
     */
    public MyRes(String id, String info, String info2, String info3, String info4){
        this.KeyNumber=id;
        this.campo1=info;
        this.campo2=info2;
        this.campo3=info3;
        this.campo4=info4;
    }
    
    public MyRes(){
        
    }
    
    public void print (){
        System.out.println(" ->"+this.KeyNumber+" "+this.campo1+" "+this.campo2+" "+ this.campo3+" "+ this.campo4);
        Class c=this.getClass();    
         // Only public fields are listed, and reflection gives no fixed order.
         for(Field f:c.getFields())
        {
            for(Annotation a:f.getAnnotations())
	       System.out.println(a);
        }
    }
}
