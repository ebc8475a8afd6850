/*
 * Loads gold-standard objects and result objects from Elasticsearch through GoldStandardManager
 * and ResultManager, pairs them by their annotated identifier fields using reflection, runs an
 * Evaluation on the chosen field values, and writes one outcome document per gold object into the
 * statistics index under a type named after the evaluation. Call init first: it sets the shared
 * client and recreates the statistics index, and the manager setup and document writes read that
 * client. evaluateGoldStandard picks fields by conditional annotation ids and compares one result
 * per gold object. evaluateGoldStandard2 picks fields by name and feeds every matching result into
 * one accumulated evaluation. The createDiagram methods export a result field's split values or
 * distinct values as separate documents for charting.
 */
package com.aldalix.tulio.statistics;

import com.aldalix.tulio.ElasticClient;
import com.aldalix.tulio.ElasticQueries;
import com.aldalix.tulio.goldstandard.GoldField;
import com.aldalix.tulio.goldstandard.GoldIdentifier;
import com.aldalix.tulio.goldstandard.GoldObject;
import com.aldalix.tulio.goldstandard.GoldStandardManager;
import com.aldalix.tulio.results.ResultField;
import com.aldalix.tulio.results.ResultIdentifier;
import com.aldalix.tulio.results.ResultManager;
import com.aldalix.tulio.results.ResultObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.elasticsearch.client.Client;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;

/*
 * From a GoldStandard Objects and a Results Object we can test each field with a specific logic
 *
 *
 */
public class SatatistcisManager {

    /**
     * Index that init drops and recreates; every mapping and document write in this class targets
     * it.
     */
    public String StatisticsIndex = "statisticsindex-icij";
    /**
     * Copied into each GoldStandardManager before selectAll, so reassign it before evaluating to
     * read a different gold index.
     */
    public String GoldIndex = "goldindex";
    /**
     * Copied into each ResultManager before selectAll, in the same way as GoldIndex.
     */
    public String ResultIndex = "resultindex";
    /**
     * Null until init assigns it; it is handed to both managers and used for every index call.
     */
    public Client client;

    /**
     * Must run before any other method, since the client field stays null until here and the
     * statistics index is rebuilt empty.
     */
    public void init() {

        this.client = ElasticClient.getInstance();

        //Now we delete the index if exist and then we create
        try {
            // Any exception, such as the index not existing on a first run, is swallowed so that
            // createIndex still runs; documents from earlier runs are removed.
            ElasticQueries.deleteIndex(client, StatisticsIndex);
        } catch (Exception e) {
        }
        ElasticQueries.createIndex(client, StatisticsIndex);

    }

    /**
     * The mapping is put before any persist so that the four outcome fields are stored as
     * exact-match strings; outcomes are then produced by createResults.
     */
    public void evaluateGoldStandard(String GoldObjectClass, String ResultsObject, Evaluation eval) {

        createDocumentMapping(client, eval.getName());

        //First of all we get the Gold Index
        GoldStandardManager goldManager = new GoldStandardManager();
        goldManager.GoldStandardIndex = this.GoldIndex;
        goldManager.client = client;

        // The class name string is passed through; the returned objects are only inspected by
        // reflection afterwards.
        Object[] ArrGold = goldManager.selectAll(GoldObjectClass);
        System.out.println("Length " + ArrGold.length);

        //Now we get all results to evaluate them withr the Gold Standard
        ResultManager resManager = new ResultManager();
        resManager.ResultIndex = this.ResultIndex;
        resManager.client = client;

        Object[] ArrRes = resManager.selectAll(ResultsObject);
        System.out.println("Length " + ArrRes.length);

        //Now we insert the evaluation result in the case of Gold Standard
        createResults(ArrGold, ArrRes, eval);
    }

    
    
    /**
     * Loads the same two arrays as evaluateGoldStandard, but createEvaluationResults selects
     * fields by the names the Evaluation reports and allows several results per gold identifier.
     */
    public void evaluateGoldStandard2(String GoldObjectClass, String ResultsObject, Evaluation eval) {

        createDocumentMapping(client, eval.getName());

        //First of all we get the Gold Index
        GoldStandardManager goldManager = new GoldStandardManager();
        goldManager.GoldStandardIndex = this.GoldIndex;
        goldManager.client = client;

        Object[] ArrGold = goldManager.selectAll(GoldObjectClass);
        System.out.println("Gold Objects: " + ArrGold.length);

        //Now we get all results to evaluate them withr the Gold Standard
        ResultManager resManager = new ResultManager();
        resManager.ResultIndex = this.ResultIndex;
        resManager.client = client;

        Object[] ArrRes = resManager.selectAll(ResultsObject);
        System.out.println("Result Objects: " + ArrRes.length);

        //Now we insert the evaluation result in the case of Gold Standard
        createEvaluationResults(ArrGold, ArrRes, eval);
    }
    
    
    /**
     * Same manager setup as the evaluation methods without evaluating anything; init must have set
     * client first.
     */
    public Object[] getAllGoldValues(String GoldObjectClass) {
        //First of all we get the Gold Index
        GoldStandardManager goldManager = new GoldStandardManager();
        goldManager.GoldStandardIndex = this.GoldIndex;
        goldManager.client = client;

        return goldManager.selectAll(GoldObjectClass);
    }
    
    /**
     * Same setup for the result index, returning the raw objects without evaluating them.
     */
    public Object[] getAllResultValues(String ResultsObject) {
        //Now we get all results
        ResultManager resManager = new ResultManager();
        resManager.ResultIndex = this.ResultIndex;
        resManager.client = client;

        return resManager.selectAll(ResultsObject);
    }

    private void createEvaluationResults(Object[] GoldArray, Object[] ResultsArray, Evaluation eval) {

        for (Object obje : GoldArray) {
            Class clas = obje.getClass();
            try {
                if (clas.isAnnotationPresent(GoldObject.class)) {

                    String goldid = null;
                  
                    String goldfield = null;
                   
                    // getFields returns only public fields, inherited ones included, so private
                    // annotated fields are never read.
                    for (Field f : clas.getFields()) {
                        
                        if (f.isAnnotationPresent(GoldIdentifier.class)) {
                            goldid = f.get(obje).toString();
                        }
                        if (f.isAnnotationPresent(GoldField.class)) {
                            if (f.getName().equals(eval.getGoldFieldToEvaluation())) {
                                goldfield = f.get(obje).toString();  
                            }
                        }
                    }

                    // One evaluate2 call, and so one persisted document, per annotated gold
                    // object.
                    evaluate2(goldid, goldfield, ResultsArray, eval);
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                // A reflection failure is logged and the loop continues with the next gold object.
                Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    private void createResults(Object[] GoldArray, Object[] ResultsArray, Evaluation eval) {

        for (Object obje : GoldArray) {
            Class clas = obje.getClass();
            try {
                if (clas.isAnnotationPresent(GoldObject.class)) {

                    String goldid = "";
                    String goldfield = "";
                    int goldfieldid = 0;
                    for (Field f : clas.getFields()) {
                        if (f.isAnnotationPresent(GoldField.class)) {
                            GoldField fa = f.getAnnotation(GoldField.class);
                            if (fa.isConditional()) {
                                // Conditional 0 acts as a field that applies to every evaluation
                                // identifier.
                                if (eval.getIdentifier() == fa.conditional() || fa.conditional() == 0) {
                                    goldfield = f.get(obje).toString();
                                    goldfieldid = fa.conditional();
                                }
                            }
                        }
                        //Get Identifier Value
                        if (f.isAnnotationPresent(GoldIdentifier.class)) {
                            goldid = f.get(obje).toString();
                        }

                    }

                    //Evaluate this
                    evaluate(goldid, goldfield, goldfieldid, ResultsArray, eval);
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * Resets the evaluation, feeds it every result sharing the gold identifier, and persists a
     * single summary taken from getEvaluationResult. The return value of eval.evaluate is ignored
     * here, so an Evaluation used on this path must keep its outcome as internal state.
     */
    private void evaluate2(String id, String GoldField, Object[] arrayResults, Evaluation eval) {
        // Must come before the loop so state accumulated for the previous gold identifier does not
        // leak into this one.
        eval.initEvaluation();
        
        //Now Search for all the result objects with this identifier
        List<Object> ListResObject = searchMultiple(id,arrayResults);
        // With no matching result, a document with an empty res-value and the fixed status text is
        // written instead, and nothing is evaluated.
        if(ListResObject.isEmpty()){
            String EvaluationResult = "There are no results";
            
            String resField = "";
            //Now persist in a element to be returned after
            persist(id,GoldField, resField , EvaluationResult, eval.getName());
            return;
        }
        
        // Results are fed in array order; for example, three results with identifier "12" give
        // three evaluate calls before one persist.
        for(Object ResObject : ListResObject){
             //Get Class
            Class clas = ResObject.getClass();
            //Now iterate over the fields and evaluate the one selected by the evaluation
            try {
                for (Field f : clas.getFields()) {
                    if (f.isAnnotationPresent(ResultField.class)) {
                        // Only a @ResultField field whose name equals getResultFieldToEvaluation
                        // is compared; a same-named field without the annotation is ignored.
                        if(f.getName().equals(eval.getResultFieldToEvaluation())){
                            String Resfield = f.get(ResObject).toString();
                                                    System.out.println(Resfield + "  "+ GoldField);

                        eval.evaluate(GoldField, Resfield);
                        }
                      
                    }
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        System.out.println("persitence "+eval.getEvaluationResult());
           // The res-value column receives the result field's name from
           // getResultFieldToEvaluation, not any of the compared values.
           persist(id, GoldField, eval.getResultFieldToEvaluation(),eval.getEvaluationResult(),eval.getName());
    }
    
    /**
     * Looks up the first result with the gold identifier and evaluates the result field whose
     * conditional() equals the evaluation identifier, persisting at most one document. Unlike the
     * gold side, conditional 0 is not accepted for result fields, and if no result field qualifies
     * nothing is persisted.
     */
    private void evaluate(String id, String GoldField, int GoldFieldId,
            Object[] arrayResults, Evaluation eval) {
        Object resultado;
        if (GoldFieldId == eval.getIdentifier() || GoldFieldId == 0) {
            //Now Search for this object
            Object ResObject = search(id, arrayResults);
            //If the Object do not exist it is persisted as not found
            if (ResObject == null) {
                // A missing result is recorded with status NOTFOUND and an empty res-value, so
                // absent results still appear in the statistics index.
                System.out.println("NOT FOUND " + id + "  " + GoldField + "  " + GoldFieldId);
                String evaluation = "NOTFOUND";
                String resField = "";
                //Now persist in a element to be returned after
                persist(id, GoldField, resField, evaluation,eval.getName());
                return;
            }
            //Get Class
            Class clas = ResObject.getClass();
            //Now iterate and evaluate the first conditional field matching the evaluation identifier
            try {
                for (Field f : clas.getFields()) {
                    if (f.isAnnotationPresent(ResultField.class)) {
                        ResultField fa = f.getAnnotation(ResultField.class);
                        if (fa.isConditional()) {
                            if (fa.conditional() == eval.getIdentifier()) {
                                String Resfield = f.get(ResObject).toString();

                                 // The returned Object is cast to String for persist, so an
                                 // Evaluation used on this path must return a String.
                                 resultado = eval.evaluate(GoldField, Resfield);
                                //Now we persist this in the ES

                                persist(id, GoldField, Resfield, (String) resultado,eval.getName());
                                // Returning after the first qualifying field keeps the output to
                                // one document per gold object.
                                return;
                            }
                        }

                    }
                }
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private Object search(String id, Object[] arrayResults) {
        
        
        for (Object ob : arrayResults) {
            Class clas = ob.getClass();
            for (Field f : clas.getFields()) {
                if (f.isAnnotationPresent(ResultIdentifier.class)) {
                    try {
                        String id2 = f.get(ob).toString();
                        if (!id.equals(id2)) {
                            
                        } else {
                            return ob;
                        }
                    } catch (IllegalArgumentException | IllegalAccessException ex) {
                        Logger.getLogger(SatatistcisManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        return null;
    }
    
       /**
        * Same scan as search, but collects every match in array order. An object with two
        * identifier fields that both equal id is added twice.
        */
       private List<Object> searchMultiple(String id, Object[] arrayResults) {
        
        List<Object> ObjectList = new ArrayList<>();
        
        for (Object ob : arrayResults) {
            Class clas = ob.getClass();
            for (Field f : clas.getFields()) {
                if (f.isAnnotationPresent(ResultIdentifier.class)) {
                    try {
                        String id2 = f.get(ob).toString();
                        if (id.equals(id2)) {
                            ObjectList.add(ob);
                        }

                    } catch (IllegalArgumentException | IllegalAccessException ex) {
                        Logger.getLogger(SatatistcisManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        return ObjectList;
    }

    /**
     * Writes one outcome document with the keys identifier, gold-value, res-value and status, the
     * same names createDocumentMapping declares, under the type docname.
     */
    private void persist(String id,String goldField,String resField, String evaluation, String docname) {
        try{
        XContentBuilder contentBuilder;
        contentBuilder = XContentFactory.jsonBuilder().startObject().prettyPrint()
                .field("identifier", id)
                .field("gold-value", goldField)
                .field("res-value", resField)
                .field("status", evaluation);

        contentBuilder.close();
        ElasticQueries.addDocument(client, this.StatisticsIndex, docname, contentBuilder);
        } 
        catch (IOException | IllegalArgumentException ex) {
               // Write failures are logged and not rethrown, so one failed document does not stop
               // the evaluation loop.
               Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        }
 

    }

    /**
     * Declares the four outcome fields as not_analyzed strings on type docname, so each value is
     * indexed as a single exact term, for example "New York" stays one term in aggregations. These
     * names must stay in step with the keys persist writes.
     */
    public void createDocumentMapping(Client client, String docname) {
        try {
            XContentBuilder mapping;
                mapping = XContentFactory.jsonBuilder().startObject()
                        .startObject(docname).startObject("properties");

            mapping = mapping.startObject("identifier")
                    .field("type", "string")
                    .field("index", "not_analyzed")
                    .endObject();
            
            mapping = mapping.startObject("gold-value")
                .field("type", "string")
                .field("index", "not_analyzed")
                .endObject();
            
             mapping = mapping.startObject("res-value")
                .field("type", "string")
                .field("index", "not_analyzed")
                .endObject();
            
             mapping = mapping.startObject("status")
                .field("type", "string")
                .field("index", "not_analyzed")
                .endObject();
            

            mapping = mapping.endObject().endObject();

            System.out.println(mapping.string());
            // actionGet blocks until the mapping request completes, so documents written
            // afterwards see the mapping.
            client.admin().indices().preparePutMapping(
                    this.StatisticsIndex).setType(docname).setSource(mapping).execute().actionGet();

        } catch (IOException ex) {
            Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void createDiagramChartOfField(String ResultObject1, String Field1) {
        //Create the format of the index
        createDocumentMapping2(client, Field1);

        //Now we get all results
        ResultManager resManager = new ResultManager();
        resManager.ResultIndex = this.ResultIndex;
        resManager.client = client;

        Object[] ArrRes = resManager.selectAll(ResultObject1);
        System.out.println("Length " + ArrRes.length);

        for (Object obje : ArrRes) {
            Class clas = obje.getClass();
            try {
                if (clas.isAnnotationPresent(ResultObject.class)) {
                    // Both default to "", so a result without the named field writes nothing,
                    // because multipleconceptString skips blank strings.
                    String ResId = "";
                    String ResField = "";

                    //First we get the properties of the document to be created later
                    for (Field f : clas.getFields()) {
                        if (f.isAnnotationPresent(ResultField.class)) {
                            if (f.getName().equals(Field1)) {
                                ResField = f.get(obje).toString();
                            }
                        }
                        if (f.isAnnotationPresent(ResultIdentifier.class)) {
                            ResId = f.get(obje).toString();
                        }
                    }

                    //First method: multiple concept string
                    multipleconceptString(Field1, ResId,ResField);

                }
            } catch (IllegalArgumentException ex) {
                Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

    /**
     * Collects the distinct string values of the field named Field1 across all results and writes
     * one document per distinct value under type "Set" plus Field1. For example, values "a", "b",
     * "a" produce two documents.
     */
    public void createDiagramSetofField(String ResultObject1, String Field1){
        
        //First we create the mapping of the set document type for the field
        createDocumentMappingOfSet(client,"Set" + Field1,Field1);
        
        
        //Now we get all results
        ResultManager resManager = new ResultManager();
        resManager.ResultIndex = this.ResultIndex;
        resManager.client = client;

        Object[] ArrRes = resManager.selectAll(ResultObject1);
        System.out.println("Length " + ArrRes.length);
        
        // The HashSet removes duplicates, but its iteration order is unspecified, so documents are
        // written in no particular order.
        HashSet<String> set = new HashSet<String>();

        for (Object obje : ArrRes) {
            Class clas = obje.getClass();
            try {
                if (clas.isAnnotationPresent(ResultObject.class)) {
                                      

                    //Collect the distinct values of the field
                    for (Field f : clas.getFields()) {
                        if (f.isAnnotationPresent(ResultField.class)) {
                            if (f.getName().equals(Field1)) {
                                String s = f.get(obje).toString();
                                set.add(s);
                            }
                        }
                      
                    }
                }
            }    catch (IllegalArgumentException ex) {
                Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
            } 
            catch (IllegalAccessException ex) {
                Logger.getLogger(ResultManager.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        }         
      Iterator<String> it = set.iterator();
      while(it.hasNext()){
          String s = it.next();
          // Each document has a single property named Field1, matching the mapping created by
          // createDocumentMappingOfSet.
          createResult("Set" + Field1,Field1,s);
      }
    }
    
    /**
     * Blank or whitespace-only strings write nothing. Otherwise, with id "7" and s "tax;bank", two
     * documents {id:7, text:tax} and {id:7, text:bank} are written. Pieces are not trimmed, so
     * "tax; bank" stores " bank"; split keeps an empty middle piece in "a;;b" but drops trailing
     * empties, so "a;" gives only "a".
     */
    public void multipleconceptString(String documentType, String id, String s) {
        if (!s.trim().equals("")) {
            String[] arr = s.split(";");
            String[] h = {"id", "text"};
            for (String text : arr) {
                String[] res = {id, text};
                this.createResult(documentType, h, res);
            }
        }
    }
    
        /**
         * Pairs header[i] with res[i] as document fields; res must be at least as long as header,
         * and any extra res entries are ignored.
         */
        public void createResult(String documenttype, String[] header, String[] res) {
        try {
            XContentBuilder contentBuilder;
            contentBuilder = XContentFactory.jsonBuilder().startObject().prettyPrint();
            for (int i = 0; i < header.length; i++) {
                contentBuilder = contentBuilder.field(header[i], res[i]);
            }
            contentBuilder.close();
            ElasticQueries.addDocument(client, this.StatisticsIndex, documenttype, contentBuilder);
        } catch (IOException ex) {
            Logger.getLogger(SatatistcisManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
        
    /**
     * Single-field overload used by the distinct-value export; writes a document with one key and
     * one value.
     */
    public void createResult(String documenttype, String header, String res) {
        try {
            XContentBuilder contentBuilder;
            contentBuilder = XContentFactory.jsonBuilder().startObject().prettyPrint();
            contentBuilder = contentBuilder.field(header, res);
            
            contentBuilder.close();
            ElasticQueries.addDocument(client, this.StatisticsIndex, documenttype, contentBuilder);
        } catch (IOException ex) {
            Logger.getLogger(SatatistcisManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Mapping for the split-value documents; the id and text names must match the header that
     * multipleconceptString passes to createResult.
     */
    private void createDocumentMapping2(Client client, String doc) {
        try {
            XContentBuilder mapping;
            mapping = XContentFactory.jsonBuilder().startObject()
                    .startObject(doc).startObject("properties")
                    .startObject("id")
                    .field("type", "string")
                    .field("index", "not_analyzed")
                    .endObject()
                    .startObject("text")
                    .field("type", "string")
                    .field("index", "not_analyzed")
                    .endObject()
                    .endObject()
                    .endObject();

            client.admin().indices().preparePutMapping(this.StatisticsIndex).setType(doc).setSource(mapping).execute().actionGet();

        } catch (IOException e) {
            // An IOException is printed and the mapping is skipped, while the caller still goes on
            // to write documents.
            e.printStackTrace();
        }
    }
    
        /**
         * Declares one not_analyzed string property named after the field on type docName,
         * matching the single key written by createResult(String, String, String).
         */
        private void createDocumentMappingOfSet(Client client, String docName,String field) {
        try {
            XContentBuilder mapping;
            mapping = XContentFactory.jsonBuilder().startObject()
                    .startObject(docName).startObject("properties")
                    .startObject(field)
                    .field("type", "string")
                    .field("index", "not_analyzed")
                    .endObject()
                    .endObject()
                    .endObject();

            client.admin().indices().preparePutMapping(this.StatisticsIndex)
                    .setType(docName).setSource(mapping).execute().actionGet();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
