/*
 * Holds one gold-standard record: an identifier and two text fields, all public and annotated so
 * the library can find and type them by reflection. The full constructor fills them in argument
 * order, and the empty one leaves them null. print writes the values on one line, then each
 * annotation of each public field.
 */
package com.aldalix.tulio.test;

import com.aldalix.tulio.goldstandard.GoldField;
import com.aldalix.tulio.goldstandard.GoldIdentifier;
import com.aldalix.tulio.goldstandard.GoldObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * This class prints a gold standard element
 *
 */
@GoldObject
public class MyGold {
    @GoldIdentifier(IndexType="not_analyzed",ElasticType="string")     
    public String identifier;
    
    /**
     * Only this field is marked conditional, with value 1.
     */
    @GoldField(isConditional=true,conditional=1,IndexType="not_analyzed",ElasticType="string") 
    public String texto1;
    
    @GoldField(isConditional=false,IndexType="not_analyzed",ElasticType="string")     
    public String texto2;
    
    public MyGold(String id, String info, String info2){
        this.identifier=id;
        this.texto1=info;
        this.texto2=info2;
    }
    
    public MyGold(){        
    }
    
    
    public void print (){
	 // A null field is printed as the text "null".
	 System.out.println(" ->"+this.identifier+" "+this.texto1+" "+this.texto2);
         Class c=this.getClass();    
         // getFields returns only public fields, in no guaranteed order.
         for(Field f:c.getFields())
        {
            for(Annotation a:f.getAnnotations())
	       System.out.println(a);
        }
    }
}
